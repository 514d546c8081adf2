/*
 * Builds a birth date from a year, an optional month and an optional day, and checks each part
 * against the calendar and today's date. A missing month becomes December, and a missing day
 * becomes the last day of that month. Any rejected part sets invalidBirthDateSet and logs a
 * localized error, after which calculateAge returns -1.
 */
package com.zenlebex.vrv.demographics;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenlebex.R;
import com.zenlebex.utils.Logger;

import java.util.Calendar;

@SuppressLint("WrongConstant")
public class VWDateComponents {

    private static final String TAG = VWDateComponents.class.getSimpleName();
    private static final int MINIMAL_BIRTH_YEAR = 1900;
    /**
     * Marks an omitted month or day; it lies outside every valid month and day value.
     */
    private static final int PARAM_NOT_PROVIDED = -999;

    private final Calendar birthDate;

    private boolean invalidBirthDateSet = false;

    public VWDateComponents(Context context, int year) {
        this(context, year, PARAM_NOT_PROVIDED, PARAM_NOT_PROVIDED);
    }

    public VWDateComponents(Context context, int year, int month) {
        this(context, year, month, PARAM_NOT_PROVIDED);
    }

    public VWDateComponents(Context context, int year, int month, int day) {
        // Starts from the current time so the year check below can compare against this year
        // before any field is overwritten.
        this.birthDate = getToday();

        if((year < MINIMAL_BIRTH_YEAR) || (year > birthDate.get(Calendar.YEAR))) {
            invalidBirthDateSet = true;
            Logger.e(TAG, context.getString(R.string.error_demographics_invalidYear, year, String.valueOf(birthDate.get(Calendar.YEAR))));
            return;
        }

        // The day is reset to 1 before the year and month change so that a current day such as 31
        // cannot roll the date into the following month.
        birthDate.set(Calendar.DAY_OF_MONTH, 1);
        birthDate.set(Calendar.YEAR, year);

        if(month != PARAM_NOT_PROVIDED) {
            if((month < 1) || (month > 12)) {
                invalidBirthDateSet = true;
                Logger.e(TAG, context.getString(R.string.error_demographics_invalidMonth, month));
            }
        } else {
            // With the day also defaulting to the month's last day, a bare year such as 2000
            // becomes 31 December 2000, the latest date in that year.
            month = 12;
        }

        // Calendar months are zero-based, so an input of 1..12 is stored as 0..11.
        birthDate.set(Calendar.MONTH, month - 1);

        if(day == PARAM_NOT_PROVIDED) {
            // getActualMaximum reads the year and month set above, so February gives 28 or 29
            // depending on the year.
            day = birthDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if((day == 29) && (birthDate.get(Calendar.MONTH) == Calendar.FEBRUARY) && (birthDate.getMaximum(Calendar.DAY_OF_MONTH) == 28)) {
            invalidBirthDateSet = true;
            Logger.e(TAG, context.getString(R.string.error_demographics_invalidDay, day, month));
            return;
        } else if((day < 1) || (day > birthDate.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            invalidBirthDateSet = true;
            Logger.e(TAG, context.getString(R.string.error_demographics_invalidDay, day, month));
            return;
        }

        birthDate.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * @return return age in years or -1 if dateComponents invalid
     */
    int calculateAge() {
        if(invalidBirthDateSet)
            return -1;

        Calendar today = getToday();

        int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int birthMonth = birthDate.get(Calendar.MONTH);

        // The year difference is reduced by one if this year's birthday has not yet come. For
        // example, born 15 March 2000 with today 10 March 2024 gives 24 - 1 = 23.
        if((birthMonth > todayMonth) || ((todayMonth == birthMonth) && (birthDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)))) {
            age--;
        }

        return age;
    }

    /**
     * Package-visible source of the current date, used both as the starting value in the
     * constructor and as the reference point in calculateAge.
     */
    Calendar getToday() {
        return Calendar.getInstance();
    }
}
