/*
 * Static helpers for ad code: detaching a view from its parent, reading a last known device
 * location, testing for the main thread, and guessing from the physical screen size whether the
 * device is a tablet. The only shared state is the cached location used by getLocation.
 */
package com.cydero.ads.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Utils {
    /**
     * Last location found by getLocation. It is kept across calls and returned again when no
     * enabled provider has a fix.
     */
    private static Location location = null;

    public static void tryRemoveViewFromParent(@Nullable final View viewToRemove) {
        ViewParent viewParent = viewToRemove == null ? null : viewToRemove.getParent();

        // Does nothing for a null view, a view without a parent, or a parent that is not a
        // ViewGroup.
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(viewToRemove);
        }
    }

    @Nullable
    public static Location getLocation(@NotNull Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // Only enabled providers are asked, in the order the manager returns them, and the first
        // non-null last known location wins.
        for (String provider : providers) {
            Location _location = locationManager.getLastKnownLocation(provider);
            if (_location != null) {
                location = _location;
                break;
            }
        }
        // Null only if no provider has had a fix on any call so far.
        return location;
    }


    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isTablet(Context context) {
        boolean isTablet;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pixels divided by dots per inch gives inches. For 1600x2560 at 320 dpi that is 5 by
            // 8 inches, so the sum below is 25 + 64 = 89, well over 36.
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            // squared screen diagonal in inches; a diagonal of 6 inches or more counts as a tablet
            float size = screenWidth * screenWidth + screenHeight * screenHeight;
            isTablet = size >= 36;
        } catch(Throwable t) {
            isTablet = false;
        }
        return isTablet;
    }

}
