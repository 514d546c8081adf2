package com.cydero.ads.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

public class DisplayUtils {
    /**
     * The maximum diagonal size in inches for something to qualify as a phone.
     */
    private static double MAX_PHONE_DIAGONAL_INCHES = 6.9;

    /**
     * Null means not yet computed. Once set, the value stays for the life of the process, even if
     * the display changes.
     */
    private static Boolean isDeviceTablet;

    public static int getDisplayHeight() {
        // Every method here needs UnityPlayer.currentActivity to be non-null.
        return UnityPlayer.currentActivity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayOrientation() {
        Configuration config = UnityPlayer.currentActivity.getResources().getConfiguration();
        return config.orientation;
    }


    public static int getDisplayWidth() {
        return UnityPlayer.currentActivity.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * Determines whether or not this is a tablet device by checking whether the
     * screen diagonal is greater than MAX_PHONE_DIAGONAL_INCHES. The result is cached.
     *
     */
    public static boolean isDeviceTablet() {
        if(isDeviceTablet != null){
            return isDeviceTablet;
        }

        Resources res = UnityPlayer.currentActivity.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

        // For example, 1080x2340 px at 400 dpi gives 2.7 x 5.85 inches and a diagonal of about
        // 6.44, so the device counts as a phone.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        isDeviceTablet = diagonalInches > MAX_PHONE_DIAGONAL_INCHES;
        return isDeviceTablet;
    }

    public static boolean isDisplayLandscape() {
        return getDisplayOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }
}
