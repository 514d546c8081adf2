/*
 * Manages one Tapjoy placement for an app-launch ad through a lazily created shared instance. init
 * registers that instance as a connect-success listener and asks Providers for Tapjoy. Each
 * reported connection then calls loadOnAppLaunchAd, which builds a placement from the config and
 * requests content. showOnAppLaunchAd later shows the placement if content is available and
 * otherwise reports a failure to the caller's LaunchAdShowListener. The placement listener turns
 * Tapjoy's request and content callbacks into APP_LAUNCH analytics events and relays show and
 * dismiss to the stored launch listener.
 */
package com.cydero.ads.networks.tapjoy;

import android.app.Activity;
import android.content.Context;

import com.cydero.ads.LaunchAdShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.tapjoy.listeners.TapjoyOnConnectSuccessListener;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * Provider to show on app launch ads with Tapjoy
 */
public class TapjoyAppLaunchAdProvider extends EmptyActivityLifecycleCallbacks implements TapjoyOnConnectSuccessListener {

    /**
     * Created by the first getInstance call and never reset; init registers this static reference
     * rather than this.
     */
    private static TapjoyAppLaunchAdProvider tapjoyAppLaunchAdProvider;

    /**
     * Read from resources once, on the first getInstance call; activities passed in later calls do
     * not change it.
     */
    private final TapjoyConfig config;

    /**
     * Replaced on every load; it stays null until the first load, which showOnAppLaunchAd reports
     * as SYSTEM_UNINITIALIZED.
     */
    private TJPlacement loadAdPlacement;

    /**
     * Set by each show call and cleared on dismiss, so the caller hears about a dismissal only
     * once.
     */
    private LaunchAdShowListener launchAdShowListener;

    private TJPlacementListener onLaunchPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // A request can succeed with no content; only then is a failure posted, while the
            // success event comes later from onContentReady.
            if (!placement.isContentAvailable()) {
                postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.NO_AD_AVAILABLE);
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError tjError) {
            // Every Tapjoy request error is reported with the single reason NETWORK_ERROR,
            // whatever the TJError says.
            postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.NETWORK_ERROR);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            if (launchAdShowListener != null) {
                launchAdShowListener.onLaunchAdShowing();
            }
            postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            if (launchAdShowListener != null) {
                launchAdShowListener.onLaunchAdDismissed();
            }
            launchAdShowListener = null;
            postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE);
        }

        // Purchase and reward requests are ignored for launch ads.
        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

        }
    };

    private TapjoyAppLaunchAdProvider(TapjoyConfig config) {
        this.config = config;
    }

    /**
     * Get instance of class
     *
     * @param activity
     * @return the shared instance
     */
    public static TapjoyAppLaunchAdProvider getInstance(Activity activity) {
        // Only the first call reads the config; later calls return the same instance whatever
        // activity they pass.
        if (tapjoyAppLaunchAdProvider == null) {
            TapjoyConfig config = TapjoyConfig.fromResources(activity);
            tapjoyAppLaunchAdProvider = new TapjoyAppLaunchAdProvider(config);
        }
        return tapjoyAppLaunchAdProvider;
    }

    /**
     * Call on init
     *
     * @param activity
     */
    public void init(Activity activity) {
        // The listener is registered before Providers is asked for Tapjoy, so a connect success
        // reported during or after that call is not missed.
        TapjoyProvider.addConnectSuccessListener(tapjoyAppLaunchAdProvider);
        Providers.getInstance().getTapjoy(activity);
    }

    /**
     * Load the ad
     *
     * @param context
     */
    public void loadOnAppLaunchAd(Context context) {
        // The placement is built even when Tapjoy is not connected, so a later show finds a
        // non-null placement without content and reports NO_AD_READY rather than
        // SYSTEM_UNINITIALIZED.
        loadAdPlacement = new TJPlacement(context, config.appLaunchPlacement, onLaunchPlacementListener);
        if (Tapjoy.isConnected()) {
            loadAdPlacement.requestContent();
            postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
        } else {
            postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.SYSTEM_UNINITIALIZED);
        }
    }

    /**
     * Show the app launch ad
     *
     * @param launchAdShowListener
     */
    public void showOnAppLaunchAd(LaunchAdShowListener launchAdShowListener) {
        // The listener is stored before any check, so it stays set even when this call reports a
        // failure.
        this.launchAdShowListener = launchAdShowListener;
        if (loadAdPlacement == null) {
            launchAdShowListener.onLaunchAdFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
        } else if (loadAdPlacement.isContentAvailable()) {
            loadAdPlacement.showContent();
            // Only a local log entry is written here; the AD_DISPLAYED analytics event is posted
            // when Tapjoy calls onContentShow.
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.APP_LAUNCH, EventType.AD_DISPLAYED);
        } else {
            launchAdShowListener.onLaunchAdFailure(AdFailureReason.NO_AD_READY);
        }
    }

    /**
     * Post an ad event
     *
     * @param eventType
     * @param failureReason
     */
    protected void postEvent(final EventType eventType, final AdFailureReason failureReason) {
        AdEventManager.postEvent(eventType, failureReason, AdNetwork.Tapjoy, AdType.APP_LAUNCH, false);
    }

    @Override
    public void onTapjoyConnectSuccessful(Context context) {
        // Every connect success starts a fresh load, replacing any placement loaded earlier.
        loadOnAppLaunchAd(context);
    }
}
