/*
 * Drives one full-screen interstitial at a time through static state shared by every caller.
 * loadInterstitial cancels queued work, dismisses the current ad and posts a load to the
 * main-thread handler. The load builds a request with end-card sizes, a floor price and video
 * duration limits, then hands it to the Nimbus ad manager with a fresh
 * NimbusInterstitialAdListener. setNimbusResponse stores the response that isInterstitialAvailable
 * checks and that showInterstitial later posts a controller for. A failure in either posted step
 * clears the state and reaches the events listener as JSON tagged with adProviderId.
 * loadInterstitial has to run before show or dismiss, since it is what creates the handler they
 * post to.
 */
package com.cydero.ads.networks.nimbus.interstitial;

import android.os.Handler;
import android.util.Log;

import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.nimbus.NimbusMediator;
import com.cydero.ads.utils.CreativeUtils;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

import unnamed.AdController;
import unnamed.AdControllerFactory;
import unnamed.AdRequest;
import unnamed.AdResponse;
import unnamed.AdSize;
import unnamed.AdSlot;
import unnamed.BannerSpec;
import unnamed.BuiltRequest;
import unnamed.ListUtils;
import unnamed.NimbusConfig;
import unnamed.RequestPayload;
import unnamed.VideoSpec;

public class NimbusInterstitialMediator {
    private static final String LOG_TAG = "NimbusIntMediator";
    /**
     * Listener of the newest load, set in loadInterstitialInternal and nulled by
     * dismissInterstitial; show refuses to run while it is null.
     */
    protected static NimbusInterstitialAdListener interstitialAdListener;
    protected static int minVideoDurationSeconds = 15;
    protected static int maxVideoDurationSeconds = 30;
    protected static double loadTimeOutSeconds = 5.0;
    /**
     * Whole seconds, turned into milliseconds only when an ad is shown, so a change applies to the
     * next show.
     */
    protected static int closeButtonDelaySeconds = 5;
    private static IInterstitialEventsListener interstitialEventsListener;

    protected static AdResponse nimbusResponse;
    /**
     * Sizes built from the full-screen phone width and height, also used as the request's sizes.
     */
    protected static AdSize[] nimbusEndCard;
    protected static AdController nimbusAdController;

    /**
     * Both runnables are kept so the next loadInterstitial can remove them from the queue before
     * they run.
     */
    protected static Runnable loadRunnable;
    protected static Runnable showRunnable;
    protected static Handler mainThreadHandler;

    private static String adProviderId;

    public static void runLoadInterstitial(String placementId, List<Map<String, List<String>>> keywords, float customFloorPrice, String adProviderId) {
        loadInterstitialInternal(placementId, keywords, customFloorPrice, adProviderId);
    }

    public static void runShowInterstitial() {
        showInterstitialInternal();
    }

    public static void dismissInterstitial() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus DismissInterstitial called");
        if (nimbusAdController != null) {
            // The method reference binds the current controller now, so clearing the field on the
            // next line does not stop the posted destroy, which runs later on the main thread.
            mainThreadHandler.post(nimbusAdController::destroy);
        }
        nimbusAdController = null;
        nimbusResponse = null;
        interstitialAdListener = null;
    }

    public static boolean isInterstitialAvailable() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus IsInterstitialAvailable called");
        // True from when a response is stored until the next dismiss, which every load and every
        // failure performs.
        return nimbusResponse != null;
    }

    /**
     * Called from the posted load, so it runs on the main thread. Any exception becomes a
     * load-failed report instead of propagating.
     */
    private static void loadInterstitialInternal(String placementId, List<Map<String, List<String>>> keywords, float customFloorPrice, String adProviderId) {
        try {
            AdRequest adRequest = AdRequest.createBanner(placementId);
            if (keywords != null) {
                BuiltRequest request = adRequest.build();
                // The keyword maps are converted and placed on the first slot's provider info
                // values.
                request.payload.slots[0].providerInfo.values = ListUtils.toList(keywords);
            }
            nimbusEndCard = NimbusMediator.createEndCard(CreativeUtils.getFullscreenPhoneWidth(), CreativeUtils.getFullscreenPhoneHeight());
            adRequest.sizes = nimbusEndCard;
            BuiltRequest request = adRequest.build();
            RequestPayload requestPayload = request.payload;
            BannerSpec priceConfig = requestPayload.slots[0].banner;
            if (priceConfig == null) {
                // The first impression has no price config yet, so attach a new one
                priceConfig = new BannerSpec(0, 0, (byte) 0, null, null, 252);
                requestPayload.slots[0].banner = priceConfig;
            }
            // The floor price goes on the banner spec here and on the video spec below, so both
            // creative kinds are priced with it.
            priceConfig.floorPrice = customFloorPrice;
            AdSlot videoSettings = adRequest.build().getVideoSettings();
            VideoSpec videoConfig = videoSettings.video;
            videoConfig.floorPrice = customFloorPrice;
            videoSettings = adRequest.build().getVideoSettings();
            videoConfig = videoSettings.video;
            // Durations come from setInterstitialVideoDuration, 15 and 30 seconds unless changed.
            videoConfig.minDuration = minVideoDurationSeconds;
            videoConfig.maxDuration = maxVideoDurationSeconds;

            // A new listener per load captures the timeout, events listener and provider id of
            // this moment; setter calls made later affect only the next load.
            interstitialAdListener = new NimbusInterstitialAdListener(loadTimeOutSeconds, interstitialEventsListener, adProviderId);
            NimbusMediator.getNimbusAdManager().requestAd(UnityPlayer.currentActivity, adRequest, interstitialAdListener);
        } catch (Exception e) {
            // Nulls the controller, response and listener, so a show attempted after this failure
            // reports a show failure until a new load succeeds.
            dismissInterstitial();
            if (interstitialEventsListener != null) {
                interstitialEventsListener.OnInterstitialLoadFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
            }
        }
    }

    private static void showInterstitialInternal() {
        try {
            // Throwing here routes a show without a started load into the catch below, which
            // reports it as a show failure.
            if (interstitialAdListener == null) {
                throw new RuntimeException("NimbusInterstitialAdListener is null when showing ad");
            }
            // Negative delays clamp to zero; for example 5 gives 5000 ms and -3 gives 0. The value
            // is written to a shared config field just before each show, so each mediator's own
            // delay applies to its ad.
            NimbusConfig.closeButtonDelayMillis = (closeButtonDelaySeconds < 0 ? 0 : closeButtonDelaySeconds) * 1000;
            if (nimbusAdController != null) {
                // Its listeners go first, so the old ad's dismissal doesn't end the new one.
                nimbusAdController.listeners.clear();
                nimbusAdController.destroy();
            }
            nimbusAdController = AdControllerFactory.createController(nimbusResponse, UnityPlayer.currentActivity);
            nimbusAdController.setProgressPercent(100);
            // The current load's listener receives the new controller's events.
            nimbusAdController.listeners.add(interstitialAdListener);
            nimbusAdController.start();
        } catch (Exception e) {
            dismissInterstitial();
            if (interstitialEventsListener != null) {
                interstitialEventsListener.OnInterstitialShowFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
            }
        }
    }

    public static void setNimbusResponse(AdResponse response) {
        nimbusResponse = response;
    }

    public static void setInterstitialCloseButtonDelay(double delay) {
        // The cast truncates toward zero: 2.9 becomes 2 and -0.5 becomes 0.
        closeButtonDelaySeconds = (int) delay;
    }

    public static void setInterstitialEventsListener(IInterstitialEventsListener listener) {
        interstitialEventsListener = listener;
    }

    public static void setInterstitialLoadTimeOut(double timeOut) {
        // Read only when the next load creates its listener.
        loadTimeOutSeconds = timeOut;
    }

    public static void setInterstitialVideoDuration(int minSeconds, int maxSeconds) {
        minVideoDurationSeconds = minSeconds;
        maxVideoDurationSeconds = maxSeconds;
    }

    public static void showInterstitial() {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus ShowInterstitial called");
        // Stored so a later loadInterstitial can cancel a show that has not run yet.
        showRunnable = NimbusInterstitialMediator::runShowInterstitial;
        mainThreadHandler.post(showRunnable);
    }

    /**
     * Cancels any pending load or show and dismisses the current ad before posting the new load,
     * so only the newest request's answer counts. adProviderId is kept for show-failure reports.
     */
    public static void loadInterstitial(String placementId, String adProviderId, float customFloorPrice, List<Map<String, List<String>>> keywords) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus LoadInterstitial called with placementId: " + placementId + ", adProviderId: " + adProviderId + ", floorPrice: " + customFloorPrice);

        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(UnityPlayer.currentActivity.getMainLooper());
        }
        if (loadRunnable != null)
            mainThreadHandler.removeCallbacks(loadRunnable);
        if (showRunnable != null)
            mainThreadHandler.removeCallbacks(showRunnable);

        NimbusInterstitialMediator.dismissInterstitial();
        NimbusInterstitialMediator.adProviderId = adProviderId;
        // The lambda captures the arguments, so a load cancelled from the queue leaves no trace.
        loadRunnable = () -> runLoadInterstitial(placementId, keywords, customFloorPrice, adProviderId);
        mainThreadHandler.post(loadRunnable);
    }

    // Overload that does not require local params
    public static void loadInterstitial(String placementId, String adProviderId, float customFloorPrice) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nimbus LoadInterstitial with no local params called with placementId: " + placementId + ", adProviderId: " + adProviderId + ", floorPrice: " + customFloorPrice);
        // A null keyword list skips the provider-info step in the load.
        loadInterstitial(placementId, adProviderId, customFloorPrice, null);
    }


}
