/*
 * Drives one rewarded ad at a time through static state shared by every caller. loadRewarded
 * cancels queued work, dismisses the current ad and posts a load to the main-thread handler, which
 * builds a full-screen request with a video floor price and duration limits and sends it with a
 * fresh NimbusRewardedAdListener. That listener stores the response through setNimbusResponse and
 * reports load, show and reward events; showRewarded posts creation and start of a controller for
 * the stored response. Failures in either posted step clear the state and reach the events
 * listener as JSON. loadRewarded has to run before show or dismiss, since it creates the handler
 * they post to.
 */
package com.cydero.ads.networks.nimbus.rewarded;

import android.os.Handler;
import android.util.Log;

import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.nimbus.NimbusMediator;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

import unnamed.AdController;
import unnamed.AdControllerFactory;
import unnamed.AdRequest;
import unnamed.AdResponse;
import unnamed.AdSlot;
import unnamed.BuiltRequest;
import unnamed.ListUtils;
import unnamed.NimbusConfig;
import unnamed.VideoSpec;

public class NimbusRewardedMediator {
    private static final String LOG_TAG = "NimbusRwdMediator";
    /**
     * Newest load's listener; NimbusRewardedAdListener compares itself to this field to drop
     * callbacks from replaced loads.
     */
    protected static NimbusRewardedAdListener rewardedAdListener;
    protected static int minVideoDurationSeconds = 15;
    protected static int maxVideoDurationSeconds = 30;
    protected static double loadTimeOutSeconds = 5.0;
    /**
     * Defaults to 60 seconds, which becomes 60000 ms at show time.
     */
    protected static int closeButtonDelaySeconds = 60;
    private static IRewardedEventsListener rewardedEventsListener;

    protected static AdResponse nimbusResponse;
    protected static AdController nimbusAdController;

    protected static Runnable loadRunnable;
    protected static Runnable showRunnable;
    protected static Handler mainThreadHandler;

    private static String adProviderId;

    public static void runLoadRewarded(String placementId, List<Map<String, List<String>>> keywords, float customFloorPrice, String adProviderId) {
        loadRewardedInternal(placementId, keywords, customFloorPrice, adProviderId);
    }

    public static void runShowRewarded() {
        showRewardedInternal();
    }

    public static void dismissRewarded() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus DismissRewarded called");
        if (nimbusAdController != null) {
            // The method reference binds the current controller now, so nulling the field below
            // does not cancel the posted destroy.
            mainThreadHandler.post(nimbusAdController::destroy);
        }
        nimbusAdController = null;
        nimbusResponse = null;
        rewardedAdListener = null;
    }

    public static boolean isRewardedAvailable() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus IsRewardedAvailable called");
        return nimbusResponse != null;
    }

    /**
     * Runs on the main thread from the posted load. Any exception becomes a load-failed
     * report.
     */
    private static void loadRewardedInternal(String placementId, List<Map<String, List<String>>> keywords, float customFloorPrice, String adProviderId) {
        try {
            // Unlike the interstitial load, no end-card sizes or banner floor are set; only the
            // video spec is configured.
            AdRequest adRequest = AdRequest.createInterstitial(placementId);
            if (keywords != null) {
                BuiltRequest request = adRequest.build();
                request.payload.slots[0].providerInfo.values = ListUtils.toList(keywords);
            }
            AdSlot videoSettings = adRequest.build().getVideoSettings();
            VideoSpec videoConfig = videoSettings.video;
            // The floor price applies to the video spec only.
            videoConfig.floorPrice = customFloorPrice;
            videoSettings = adRequest.build().getVideoSettings();
            videoConfig = videoSettings.video;
            // Durations come from setRewardedVideoDuration, 15 and 30 seconds unless changed.
            videoConfig.minDuration = minVideoDurationSeconds;
            videoConfig.maxDuration = maxVideoDurationSeconds;

            // Replacing this field makes any listener from an earlier load ignore its own late
            // callbacks.
            rewardedAdListener = new NimbusRewardedAdListener(loadTimeOutSeconds, rewardedEventsListener, adProviderId);
            NimbusMediator.getNimbusAdManager().requestAd(UnityPlayer.currentActivity, adRequest, rewardedAdListener);
        } catch (Exception e) {
            // Clearing the listener here means a later show fails until a new load succeeds.
            dismissRewarded();
            if (rewardedEventsListener != null) {
                rewardedEventsListener.OnRewardedLoadFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
            }
        }
    }

    private static void showRewardedInternal() {
        try {
            // A show with no started load goes to the catch and is reported as a show failure.
            if (rewardedAdListener == null) {
                throw new RuntimeException("NimbusRewardedAdListener is null when showing ad");
            }
            // Negative delays clamp to zero; 60 gives 60000 ms. The shared config field is written
            // just before each show.
            NimbusConfig.closeButtonDelayMillis = (closeButtonDelaySeconds < 0 ? 0 : closeButtonDelaySeconds) * 1000;
            if (nimbusAdController != null) {
                // Its listeners go first, so the old ad's dismissal doesn't end the new one.
                nimbusAdController.listeners.clear();
                nimbusAdController.destroy();
            }
            nimbusAdController = AdControllerFactory.createController(nimbusResponse, UnityPlayer.currentActivity);
            nimbusAdController.setProgressPercent(100);
            // The current load's listener receives this controller's impression, click, completion
            // and dismissal events.
            nimbusAdController.listeners.add(rewardedAdListener);
            nimbusAdController.start();
        } catch (Exception e) {
            dismissRewarded();
            if (rewardedEventsListener != null) {
                rewardedEventsListener.OnRewardedShowFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
            }
        }
    }

    public static void setNimbusResponse(AdResponse response) {
        nimbusResponse = response;
    }

    public static void setRewardedCloseButtonDelay(double delay) {
        // Truncates toward zero, so 59.9 becomes 59.
        closeButtonDelaySeconds = (int) delay;
    }

    public static void setRewardedEventsListener(IRewardedEventsListener listener) {
        rewardedEventsListener = listener;
    }

    public static void setRewardedLoadTimeOut(double timeOut) {
        loadTimeOutSeconds = timeOut;
    }

    public static void setRewardedVideoDuration(int minSeconds, int maxSeconds) {
        minVideoDurationSeconds = minSeconds;
        maxVideoDurationSeconds = maxSeconds;
    }

    public static void showRewarded() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus ShowRewarded called");
        // Stored so the next loadRewarded can cancel it if it has not run yet.
        showRunnable = NimbusRewardedMediator::runShowRewarded;
        mainThreadHandler.post(showRunnable);
    }

    public static void loadRewarded(String placementId, String adProviderId, float customFloorPrice, List<Map<String, List<String>>> keywords) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus LoadRewarded called with placementId: " + placementId + ", adProviderId: " + adProviderId + ", floorPrice: " + customFloorPrice);

        if (mainThreadHandler == null) {
            // Built once on the activity's main looper and reused for every later load, show and
            // dismiss.
            mainThreadHandler = new Handler(UnityPlayer.currentActivity.getMainLooper());
        }
        // Removing queued work first means a stale load or show cannot run after this call.
        if (loadRunnable != null)
            mainThreadHandler.removeCallbacks(loadRunnable);
        if (showRunnable != null)
            mainThreadHandler.removeCallbacks(showRunnable);

        // Dismissing also nulls the listener, so callbacks of the previous request are ignored
        // from here on.
        NimbusRewardedMediator.dismissRewarded();
        NimbusRewardedMediator.adProviderId = adProviderId;
        // The lambda captures the arguments for the deferred run.
        loadRunnable = () -> runLoadRewarded(placementId, keywords, customFloorPrice, adProviderId);
        mainThreadHandler.post(loadRunnable);
    }

    // Overload that does not require local params
    public static void loadRewarded(String placementId, String adProviderId, float customFloorPrice) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus LoadRewarded with no local params called with placementId: " + placementId + ", adProviderId: " + adProviderId + ", floorPrice: " + customFloorPrice);
        // Null keywords skip the provider-info step in the load.
        loadRewarded(placementId, adProviderId, customFloorPrice, null);
    }

}
