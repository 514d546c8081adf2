/*
 * Lists the fixed banner sizes, each with a request string and a width and height in dp, which
 * Utils.pixFromDip converts to pixels. Parceling writes the ordinal and then the three fields, and
 * CREATOR reads them back in the same order onto the constant that has that ordinal.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public enum AdSize
        implements Parcelable
{
    /**
     * TABLET_RECTANGLE and MEDIUM_RECTANGLE hold identical values, so only their ordinals tell
     * them apart in a parcel.
     */
    BANNER("320x50", 320, 50),  TABLET_BANNER("728x90", 728, 90),  @Deprecated TABLET_RECTANGLE("300x250", 300, 250),  MEDIUM_RECTANGLE("300x250", 300, 250),  CANOPY("320x100", 320, 100);

    public static final Parcelable.Creator<AdSize> CREATOR= new Parcelable.Creator<AdSize>()
    {
        public AdSize createFromParcel(Parcel parcel)
        {
            // The values read from the parcel are written into the shared enum constant itself, so
            // unparceling changes that constant for every user in the process.
            AdSize size = values()[parcel.readInt()];
            size.adRequestValue = parcel.readString();
            size.width = parcel.readInt();
            size.height = parcel.readInt();
            return size;
        }

        public AdSize[] newArray(int size)
        {
            return new AdSize[size];
        }
    };
    /**
     * A width or height of -1 makes the pixel getters return -1 without conversion; none of the
     * constants shown uses it.
     */
    public static final int MATCH_PARENT = -1;

    private String adRequestValue;
    private int height;
    private int width;

    /**
     * Gives the constant names in declaration order, matching values().
     */
    static String[] names() {
        return new String[]{"BANNER", "TABLET_BANNER", "TABLET_RECTANGLE", "MEDIUM_RECTANGLE", "CANOPY"};
    }

    private AdSize(String adRequestValue, int width, int height) {
        this.adRequestValue = adRequestValue;
        this.width = width;
        this.height = height;
    }

    public int describeContents()
    {
        return 0;
    }

    @Deprecated
    public int getAdHeight( Context context)
    {
        return getHeightInPixels(context);
    }

    public String getAdRequestValue()
    {
        return this.adRequestValue;
    }

    @Deprecated
    public int getAdWidth( Context context)
    {
        return getWidthInPixels(context);
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getHeightInPixels( Context context)
    {
        if (this.height == -1) {
            return -1;
        }
        return Utils.pixFromDip(context, this.height);
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getWidthInPixels( Context context)
    {
        if (this.width == -1) {
            return -1;
        }
        return Utils.pixFromDip(context, this.width);
    }

    /**
     * The write order must match createFromParcel: ordinal, request value, width, height.
     */
    public void writeToParcel( Parcel parcel, int flags)
    {
        parcel.writeInt(ordinal());
        parcel.writeString(this.adRequestValue);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }
}
