// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): its start, answered
// on the main looper after a short delay (success for a non-empty game id, the SDK's error
// otherwise), the bidding token it gives once started, and full-screen ads: a load answers with an
// ad for a non-empty placement once started (no fill for a bid's empty markup), a show puts up the
// shared full-screen view, and closing it completes the ad.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import standin.StandInAd;

public final class UnityAds {
    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT, AD_BLOCKER_DETECTED, INTERNAL_ERROR
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL, TIMEOUT, INTERNAL_ERROR
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED, NOT_READY, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INTERNAL_ERROR, NO_CONNECTION, ALREADY_SHOWING, TIMEOUT
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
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
    /** The placements loaded and not yet shown. */
    private static final Set<String> loaded = new HashSet<>();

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

    public static String getVersion() {
        return "4.16.6";
    }

    public static String getToken() {
        return token;
    }

    /** The token for one ad format, answered at once (null before the start). */
    public static void getToken(TokenConfiguration configuration, IUnityAdsTokenListener listener) {
        StandInAd.log("Unity Ads", "token format=" + configuration.getAdFormat());
        listener.onUnityAdsTokenReady(token);
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        StandInAd.log("Unity Ads", "load placement=" + placementId + " object=" + options.getObjectId() + " markup=" + options.getAdMarkup());
        StandInAd.later(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
            } else if (placementId.isEmpty() || "".equals(options.getAdMarkup())) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /** Shows the loaded ad; closing it completes it. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        StandInAd.log("Unity Ads", "show placement=" + placementId + " object=" + options.getObjectId());
        if (!loaded.remove(placementId)) {
            StandInAd.later(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready"));
            return;
        }
        StandInAd.show(activity, "Unity Ads", placementId, () -> listener.onUnityAdsShowClick(placementId),
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
        listener.onUnityAdsShowStart(placementId);
    }
}
