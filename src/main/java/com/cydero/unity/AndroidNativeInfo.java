/*
 * Collects device and app facts into a flat key/value string array for the caller, with separate
 * checks for emulator use and notification permission. getNativeProperties calls each private
 * getter in a fixed order and appends its result through addPropertyToArray. The advertising
 * fields read the shared UnitySupport lookup and fall back when it is absent. The rooted flag
 * combines a simple emulator test, build tags and a list of su binary paths.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class AndroidNativeInfo {
    private static boolean isEmulator = false;
    private static Activity checkedActivity = null;

    private static final String[] ROOT_FILE_PATHS = {
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su"
    };

    /**
     * Writes the key at index and the value at index+1, then returns the next free slot; 15 pairs
     * fill the 30-slot array exactly, so adding a pair without growing the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int addPropertyToArray(final String key, final String value, final int index, final String[] array) {
        array[index] = key;
        array[index + 1] = value;
        return index + 2;
    }

    public static boolean checkIsEmulator(Activity activity) {
        // The EmulatorDetector result is cached per Activity reference; passing a different
        // Activity reruns the check.
        if (checkedActivity == null || checkedActivity != activity) {
            isEmulator = EmulatorDetector.isEmulator(activity);
            checkedActivity = activity;
        }
        return isEmulator;
    }

    private static boolean getAdTrackingEnabled() {
        AdvertisingIdInfo advertisingIdInfo = UnitySupport.getAdvertisingIdInfo();
        return advertisingIdInfo != null ? advertisingIdInfo.isAdTrackingEnabled() : false;
    }

    private static String getAndroidID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), "android_id");    }

    private static String getAppBuildNumber(Activity activity) {
        try {
            return Integer.toString(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            Log.w("[SOLROLOR-SDK]","Unable to get package info to build native session properties");
            // A missing package record yields build number "0" instead of failing the whole
            // property set.
            return "0";
        }
    }

    private static String getDeviceBrand() {
        return Build.BRAND;    }

    private static String getDeviceCarrier(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is absent, so that value slot can hold null.
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
    }

    private static String getDeviceManufacturer() {
        return Build.MANUFACTURER;    }

    private static String getDeviceModel() {
        return Build.MODEL;    }

    private static String getGoogleAdvertisingId() {
        AdvertisingIdInfo advertisingIdInfo = UnitySupport.getAdvertisingIdInfo();
        if (advertisingIdInfo != null && advertisingIdInfo.getGoogleAdvertisingId() != null)
            return advertisingIdInfo.getGoogleAdvertisingId();
        // Falls back to an empty ID when there is no lookup result or no ID in it.
        return AdvertisingIdInfo.NO_ADVERTISING_ID;    }

    private static String getLocale() {
        return Locale.getDefault().toString();    }

    private static String getMacAddress() {
        return "UNAVAILABLE";
    }

    // Returns alternating key/value entries.
    public static String[] getNativeProperties(Activity activity) {
        String androidId = getAndroidID(activity);
        String[] properties = new String[30];
        int index = 0;
        index = addPropertyToArray("deviceCarrier",getDeviceCarrier(activity),index,properties);
        index = addPropertyToArray("deviceBrand",getDeviceBrand(),index,properties);
        index = addPropertyToArray("deviceModel",getDeviceModel(),index,properties);
        index = addPropertyToArray("deviceManufacturer",getDeviceManufacturer(),index,properties);
        index = addPropertyToArray("androidId", androidId, index, properties);
        // deviceId repeats the Android ID; both may be null if the setting is unavailable.
        index = addPropertyToArray("deviceId", androidId, index, properties);
        index = addPropertyToArray("appBuildNumber",getAppBuildNumber(activity),index,properties);
        index = addPropertyToArray("locale",getLocale(),index,properties);
        index = addPropertyToArray("adId", getGoogleAdvertisingId(), index, properties);
        index = addPropertyToArray("adTrackingEnabled", String.valueOf(getAdTrackingEnabled()), index, properties);
        // idForVendor is an empty string and macAddress a fixed placeholder; the keys stay, so the
        // array keeps its 15-pair shape.
        index = addPropertyToArray("idForVendor", "", index, properties);
        index = addPropertyToArray("macAddress", getMacAddress(), index, properties);
        index = addPropertyToArray("openGLVersion",getOpenGLVersion(activity),index,properties);
        index = addPropertyToArray("isRooted",String.valueOf(isRooted(activity)),index,properties);
        index = addPropertyToArray("timeZoneOffset",Integer.toString(getTimeZoneOffset()),index,properties);
        return properties;
    }

    private static String getOpenGLVersion(Activity activity) {
        return ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo()
                .getGlEsVersion();
    }

    public static boolean getPushEnabled(Activity activity) {
        // Reflects the app-level notification switch as reported by NotificationManagerCompat.
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    // Offset from UTC in seconds.
    private static int getTimeZoneOffset() {
        // Includes daylight saving at the current instant: UTC+5:30 gives 19,800,000 ms, which
        // divides to 19800 seconds.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * A lighter test than EmulatorDetector: a missing Android ID or an SDK product name counts as
     * an emulator, and the result feeds only isRooted.
     */
    private static boolean isEmulator(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id") == null ||
               "sdk".equals(Build.PRODUCT) ||
               "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Any one signal is enough, so an emulator is always reported as rooted.
     */
    private static boolean isRooted(Context context) {
        return isEmulator(context) ||
               wasBuiltWithTestKeys() ||
               rootApkInstalled(context);
    }

    private static boolean rootApkInstalled(Context context) {
        // Returns true at the first listed su path that exists.
        for (String path : ROOT_FILE_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean wasBuiltWithTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }
}
