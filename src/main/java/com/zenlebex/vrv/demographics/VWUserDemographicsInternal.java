/*
 * Holds one user's demographic choices, starting from UNKNOWN or INVALID_VALUE for every field.
 * Age and income each come as an exact number paired with a derived range: setting the number
 * recomputes the range, and setting a range clears the number. canCollect reads the stored age
 * range to decide whether collection is allowed. Extra key/value pairs are kept in a list in the
 * order they are added.
 */
package com.zenlebex.vrv.demographics;

import android.util.Pair;

import java.util.ArrayList;

public class VWUserDemographicsInternal implements VWUserDemographicsInterface {

    /**
     * Stored as age or income when no exact number is known, for example after a range was set
     * directly.
     */
    public static final int INVALID_VALUE = -1;

    private int age;
    private VWAgeRange ageRange;
    private int income;
    private VWIncomeRange incomeRange;
    private VWGender gender;
    private VWEthnicity ethnicity;
    private VWEducation education;
    private VWMaritalStatus maritalStatus;
    private ArrayList<Pair<String, String>> other;

    public VWUserDemographicsInternal()
    {
        age = INVALID_VALUE;
        ageRange = VWAgeRange.UNKNOWN;
        income = INVALID_VALUE;
        incomeRange = VWIncomeRange.UNKNOWN;
        gender = VWGender.UNKNOWN;
        ethnicity = VWEthnicity.UNKNOWN;
        education = VWEducation.UNKNOWN;
        maritalStatus =VWMaritalStatus.UNKNOWN;
        other = new ArrayList<>();
    }

    @Override
    public void setBirthDateComponents(VWDateComponents birthDateComponents) {
        // An invalid date makes calculateAge return -1, which getRangeForAge maps to UNKNOWN.
        this.age = birthDateComponents.calculateAge();
        this.ageRange = VWAgeRange.getRangeForAge(this.age);
    }

    @Override
    public void setAge(int age) {
        this.age = age;
        this.ageRange = VWAgeRange.getRangeForAge(this.age);
    }

    @Override
    public void setAgeRange(VWAgeRange ageRange) {
        this.ageRange = ageRange;
        // Clears the exact age so a stale number does not sit beside a range chosen by hand.
        this.age = INVALID_VALUE;
    }

    @Override
    public void setIncome(int income) {
        this.income = income;
        this.incomeRange = VWIncomeRange.getRangeForIncome(this.income);
    }

    @Override
    public void setIncomeRange(VWIncomeRange incomeRange) {
        this.incomeRange = incomeRange;
        this.income = INVALID_VALUE;
    }

    @Override
    public void setGender(VWGender gender) {
        this.gender = gender;
    }

    @Override
    public void setEthnicity(VWEthnicity ethnicity) {
        this.ethnicity = ethnicity;
    }

    @Override
    public void setEducation(VWEducation education) {
        this.education = education;
    }

    @Override
    public void setMaritalStatus(VWMaritalStatus maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    @Override
    public void setOther(String key, String value) {
        // Duplicate keys are kept as separate entries, in the order they were added.
        other.add(new Pair<>(key, value));
    }

    public boolean canCollect() {
        // Returns false only for UNDER_13, so an UNKNOWN range allows collection. For example,
        // setAge(12) gives UNDER_13 and therefore false.
        return (getAgeRange() != VWAgeRange.UNDER_13);
    }

    public void setAgeInternal(int age) {
        // Ignores zero and negative values, and unlike setAge it leaves ageRange as it was.
        if(age > 0)
            this.age = age;
    }

    public void setOther(ArrayList<Pair<String, String>> other) {
        // Stores the given list itself, so later setOther(key, value) calls add to the caller's
        // list.
        this.other = other;
    }

    public int getAge() {
        return age;
    }

    public VWAgeRange getAgeRange() {
        return ageRange;
    }

    public int getIncome() {
        return income;
    }

    public VWIncomeRange getIncomeRange() {
        return incomeRange;
    }

    public VWGender getGender() {
        return gender;
    }

    public VWEthnicity getEthnicity() {
        return ethnicity;
    }

    public VWEducation getEducation() {
        return education;
    }

    public VWMaritalStatus getMaritalStatus() {
        return maritalStatus;
    }

    public ArrayList<Pair<String, String>> getOther() {
        return other;
    }
}
