// Stand-in for the Fuse Powered SDK (an ad network, not rebuilt here; see README): init answers on
// the main looper (a session for a non-empty app id); preloading a non-empty zone makes its
// rewarded video available; showing it puts the stand-in's full-screen view over the activity, and
// closing it closes the ad. The user data set on it is kept, and every call that would reach the
// network prints a line.
package com.zalvebex;

import android.app.Activity;

import com.zalvebex.player.Gender;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import standin.StandInAd;

public class FuseSDK {
    private static Activity activity;
    private static FuseSDKListener listener;
    private static boolean sessionStarted;
    private static final Set<String> availableZones = new HashSet<>();
    private static String userId;

    public static void init(String appId, Activity activity, HashMap<String, Object> options, FuseSDKListener listener) {
        FuseSDK.activity = activity;
        FuseSDK.listener = listener;
        StandInAd.log("Fuse", "init app=" + appId);
        StandInAd.later(() -> {
            sessionStarted = appId != null && !appId.isEmpty();
            if (sessionStarted) {
                listener.sessionStartReceived();
            } else {
                listener.sessionLoginError(FuseError.NOT_CONNECTED);
            }
        });
    }

    public static void preloadAdForZoneID(String zoneId) {
        StandInAd.log("Fuse", "preload zone=" + zoneId);
        StandInAd.later(() -> {
            boolean available = sessionStarted && zoneId != null && !zoneId.isEmpty();
            if (available) availableZones.add(zoneId);
            listener.adAvailabilityResponse(available, zoneId, 0);
        });
    }

    public static boolean isAdAvailableForZoneID(String zoneId) {
        return availableZones.contains(zoneId);
    }

    public static void showAdForZoneID(String zoneId, HashMap<String, String> options) {
        StandInAd.log("Fuse", "show zone=" + zoneId + " user=" + userId);
        if (!availableZones.remove(zoneId)) {
            listener.adFailedToDisplay();
            return;
        }
        StandInAd.show(activity, "Fuse", zoneId, null, () -> listener.adWillClose());
        listener.adDidShow(0, 0);
    }

    public static void setRewardedVideoUserID(String userId) {
        FuseSDK.userId = userId;
        StandInAd.log("Fuse", "rewarded video user=" + userId);
    }

    public static void registerBirthday(int year, int month, int day) {
        StandInAd.log("Fuse", "birthday=" + year + "-" + month + "-" + day);
    }

    public static void registerAge(int age) {
        StandInAd.log("Fuse", "age=" + age);
    }

    public static void registerGender(Gender gender) {
        StandInAd.log("Fuse", "gender=" + gender);
    }
}
