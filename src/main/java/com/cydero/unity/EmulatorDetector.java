/*
 * Reports an emulator when any one of several checks on the ANDROID_ID setting and the Build
 * fields matches. A single match is enough, so a device whose model, manufacturer or fingerprint
 * string carries one of these markers is also reported as an emulator.
 */
package com.cydero.unity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Tells an emulator from a device by what emulator images report about themselves.
 */
public class EmulatorDetector
{
    public static boolean isEmulator(Context context)
    {
        // A null ANDROID_ID alone counts as an emulator; the checks stop at the first match.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) == null
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_gphone")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
