/*
 * Base for parcelable ad requests, holding the ui and uis strings, a postal code and a Location.
 * It has helpers that read device and app details and that derive the location's age and accuracy.
 * encodeLocation compresses latitude and then longitude with a polyline-style 5-bit encoding and
 * maps some punctuation characters to digits. The Parcel constructor reads fields in the same
 * order that writeToParcel writes them.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseRequest implements Parcelable
{
    private String ui;
    private String uis;
    protected String postal;
    protected Location location;
    /**
     * setLocation sets this to true, even when the location it is given is null.
     */
    protected boolean isLocationOverridden;

    protected BaseRequest() {}

    protected BaseRequest( Parcel parcel)
    {
        this.ui = parcel.readString();
        this.uis = parcel.readString();
        this.postal = parcel.readString();
        this.location = ((Location)parcel.readParcelable(Location.class.getClassLoader()));
        this.isLocationOverridden = (parcel.readByte() != 0);
    }

    private String capitalizeFirst( String s)
    {
        if ((s == null) || (s.length() == 0)) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Scales to five decimal places, truncates to int and shifts left one bit. For example, 0.5
     * becomes 100000, which splits into the chunks 0, 21, 1 and 3, giving the characters _, t, `
     * and B; the ` then becomes 8, so the result is _t8B.
     */
    private static String encodeDouble(double value)
    {
        int i = (int)(1.0E5D * value) << 1;
        if (value < 0.0D) {
            // Inverting makes the shifted value non-negative with its low bit set, so the sign
            // travels in the first chunk; without this step the loop below would stop at once on a
            // negative number.
            i ^= 0xFFFFFFFF;
        }
        StringBuilder builder = new StringBuilder();
        while (i >= 32)
        {
            // Each 5-bit chunk, lowest first, gets 0x20 to mark that more chunks follow, then 63
            // to reach printable ASCII.
            builder.append(translateChar((char)((i & 0x1F | 0x20) + 63)));
            i >>= 5;
        }
        builder.append(translateChar((char)(i + 63)));
        return builder.toString();
    }

    public static String encodeLocation( Location location)
    {
        // There is no separator between the two values; the continuation bits show where latitude
        // ends. A null location throws NullPointerException.
        return encodeDouble(location.getLatitude()) + encodeDouble(location.getLongitude());
    }

    // Replaces characters of the encoded polyline with digits
    private static char translateChar(char c)
    {
        switch (c)
        {
            case '@':
                return '9';
            case '`':
                return '8';
            case '[':
                return '6';
            case '\\':
                return '3';
            case ']':
                return '7';
            case '^':
                return '4';
            case '{':
                return '0';
            case '|':
                return '2';
            case '}':
                return '1';
            case '~':
                return '5';
            default:
                return c;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Any failure in the package lookup returns "unknown".
     */
    protected String getAppVersion( Context context)
    {
        try
        {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName;
        }
        catch (Exception e) {}
        return "unknown";
    }

    @Deprecated
    protected String getCurrentDeviceInfo( Context context)
    {
        String appversion = getAppVersion(context);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, only the model is used, with its
        // first letter upper-cased, so the brand is not repeated.
        if (model.startsWith(manufacturer)) {
            manufacturer = capitalizeFirst(model);
        } else {

            manufacturer = capitalizeFirst(manufacturer) + " " + model;
        }

        return context.getPackageName() + ":" + appversion + ":" + manufacturer;
    }

    protected String getCurrentLibraryVersion()
    {
        return "0.8.2";
    }

    /**
     * Applies the same manufacturer and model rule as getCurrentDeviceInfo, without the package
     * name and app version.
     */
    protected String getDeviceInfo()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            manufacturer = capitalizeFirst(model);
        } else {

            manufacturer = capitalizeFirst(manufacturer) + " " + model;
        }
        return  manufacturer;
    }

    public Location getLocation()
    {
        return this.location;
    }

    protected float getLocationAccuracy()
    {
        if (hasLocationAccuracy()) {
            return this.location.getAccuracy();
        }
        return 0.0F;
    }

    /**
     * Gives the age in whole minutes since the fix time; with no usable time it returns
     * Long.MAX_VALUE, which compares as older than any real age.
     */
    protected long getLocationAge()
    {
        if (hasLocationAge()) {
            return (System.currentTimeMillis() - this.location.getTime()) / 60000L;
        }
        return Long.MAX_VALUE;
    }

    public String getPostal()
    {
        return this.postal;
    }

    protected String getUi()
    {
        return this.ui;
    }

    protected String getUis()
    {
        return this.uis;
    }

    protected boolean hasLocationAccuracy()
    {
        return (this.location != null) && (this.location.hasAccuracy());
    }

    protected boolean hasLocationAge()
    {
        // A fix time of zero, or one not yet in the past, counts as having no age.
        return (this.location != null) && (this.location.getTime() > 0L) && (System.currentTimeMillis() - this.location.getTime() > 0L);
    }

    public void setLocation( Location location)
    {
        this.isLocationOverridden = true;
        this.location = location;
    }

    public void setPostal( String postal)
    {
        this.postal = postal;
    }

    protected void setUi( String ui)
    {
        this.ui = ui;
    }

    void setUis( String uis)
    {
        this.uis = uis;
    }

    /**
     * The field order must match the Parcel constructor.
     */
    public void writeToParcel( Parcel parcel, int flags)
    {
        parcel.writeString(this.ui);
        parcel.writeString(this.uis);
        parcel.writeString(this.postal);
        parcel.writeParcelable(this.location, flags);
        parcel.writeByte((byte)(this.isLocationOverridden ? 1 : 0));
    }
}
