/*
 * Lists the two full-screen ad sizes, each with a request string and a width and height in dp that
 * Utils.pixFromDip converts to pixels. Parceling writes the ordinal and then the three fields, and
 * CREATOR reads them back in that order onto the constant that has that ordinal.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public enum FullscreenAdSize  implements Parcelable
{
    PHONE("320x416", 320, 416),  TABLET("703x1024", 703, 1024);

    public static final Parcelable.Creator<FullscreenAdSize> CREATOR= new Parcelable.Creator<FullscreenAdSize>()
    {
        public FullscreenAdSize createFromParcel(Parcel parcel)
        {
            // The values read from the parcel overwrite the shared constant's fields, which
            // affects every later use of that constant in the process.
            FullscreenAdSize size = values()[parcel.readInt()];
            size.adRequestValue = parcel.readString();
            size.width = parcel.readInt();
            size.height = parcel.readInt();
            return size;
        }

        public FullscreenAdSize[] newArray(int size)
        {
            return new FullscreenAdSize[size];
        }
    };

    private String adRequestValue;
    private int height;
    private int width;



    private FullscreenAdSize(String adRequestValue, int width, int height) {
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

    /**
     * Unlike AdSize, there is no -1 check here; every value goes through Utils.pixFromDip.
     */
    public int getHeightInPixels( Context context)
    {
        return Utils.pixFromDip(context, this.height);
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getWidthInPixels( Context context)
    {
        return Utils.pixFromDip(context, this.width);
    }

    /**
     * The order must match createFromParcel: ordinal, request value, width, height.
     */
    public void writeToParcel( Parcel parcel, int flags)
    {
        parcel.writeInt(ordinal());
        parcel.writeString(this.adRequestValue);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }
}
