// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): its start, answered
// on the main looper after a short delay (success for a non-empty game id, the SDK's error
// otherwise), and the bidding token it gives once started.
package com.unity3d.ads;

import android.content.Context;

import java.util.UUID;

import standin.StandInAd;

public final class UnityAds {
    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    /** How a shown ad ended, and what went wrong, for the older listener ({@link IUnityAdsListener}). */
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INIT_SANITY_CHECK_FAIL, INVALID_ARGUMENT, SHOW_ERROR,
        VIDEO_PLAYER_ERROR, INTERNAL_ERROR, FILE_IO_ERROR, AD_BLOCKER_DETECTED, DEVICE_ID_ERROR
    }

    private static boolean initialized;
    private static String token;

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        StandInAd.log("Unity Ads", "initialize game=" + gameId + " test=" + testMode);
        StandInAd.later(() -> {
            if (gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Unity Ads needs a game id");
            } else {
                initialized = true;
                token = UUID.randomUUID().toString();
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getToken() {
        return token;
    }
}
