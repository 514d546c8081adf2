/*
 * Adapts a DraraTix placement to MoPub's interstitial custom-event contract. loadInterstitial
 * stores the MoPub listener and a weak reference to the Activity, and takes the placement name and
 * distributor ID from server extras. On the UI thread it then loads the placement, first
 * initializing the SDK if it is not yet ready. This object is the placement's listener, so load
 * results and show events come back through the placement callbacks below and are mapped to MoPub
 * listener calls. showInterstitial reuses the stored placement name and Activity reference, so it
 * depends on an earlier loadInterstitial.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.draratix.android.sdk.core.DraraTix;
import com.draratix.android.sdk.core.DraraTixErrors;
import com.draratix.android.sdk.core.DraraTixIf;
import com.draratix.android.sdk.placement.Placement;
import com.draratix.android.sdk.placement.PlacementListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Bridges one DraraTix placement to MoPub's interstitial callbacks; every DraraTix placement event is
 * forwarded to the stored MoPub listener.
 */
public class DraraTixInterstitial extends CustomEventInterstitial implements PlacementListener {
    private static final String TAG = "DraraTixInterstitial";
    /**
     * Placement name and distributor ID are looked up in server extras through DraraTixUtils'
     * case-ignoring helpers, while the user ID key is read from local extras with a plain map
     * lookup.
     */
    private static final String PLACEMENT_NAME_KEY = "placementName";
    private static final String DISTRIBUTOR_ID_KEY = "distributorID";
    private static final String USER_ID_KEY = "userId";

    /**
     * Used when server extras carry no placement name. A name set by one load stays in place for
     * later loads on this instance that carry no name.
     */
    private String placementName = "Interstitial";
    /**
     * Assigned in loadInterstitial once the context has passed the Activity check. The placement
     * callbacks and showInterstitial report through this field.
     */
    private CustomEventInterstitial.CustomEventInterstitialListener mCustomEventInterstitialListener;
    /**
     * Held weakly, so this adapter does not keep the Activity reachable. showInterstitial reads it
     * to tell whether the Activity has been cleared.
     */
    private WeakReference<Activity> activityWeakReference;

    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitial.CustomEventInterstitialListener mCustomEventInterstitialListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // DraraTix needs an Activity context to load and show ads
        if (!(context instanceof Activity)) {
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // The parameter has the same name as the field, so the explicit this is needed to store it
        // for the callbacks.
        this.mCustomEventInterstitialListener = mCustomEventInterstitialListener;
        final Activity activity = (Activity) context;
        activityWeakReference = new WeakReference<>(activity);

        if (DraraTixUtils.containsKeyIgnoringCase(serverExtras, PLACEMENT_NAME_KEY)) {
            placementName = DraraTixUtils.getStringIgnoreCase(serverExtras, PLACEMENT_NAME_KEY);
        }

        // A distributor ID is required to initialize DraraTix; without it the load fails as a
        // configuration error.
        if (DraraTixUtils.containsKeyIgnoringCase(serverExtras, DISTRIBUTOR_ID_KEY)) {
            final String distributorId = DraraTixUtils.getStringIgnoreCase(serverExtras, DISTRIBUTOR_ID_KEY);
            Object userId = localExtras.get(USER_ID_KEY);
            // A String userId in local extras goes through setUserID; any other value, or none,
            // falls back to the stored DraraTix user ID.
            final String finalUserId = userId instanceof String ? DraraTixUtils.setUserID((String) userId, activityWeakReference.get()) : DraraTixUtils.getDraraTixUserId(activityWeakReference.get());

            // DraraTix state checks, initialization and loading all run on the UI thread.
            DraraTixUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The initialization state picks one of three paths. When complete, it loads
                    // at once. When not initialized or failed, it initializes and loads from the
                    // success callback. When initializing, it only logs.
                    switch (DraraTix.INSTANCE.getInitializationState()) {
                        case INITIALIZATION_COMPLETE:
                            // The listener is set before loadAd, so this instance gets the
                            // resulting onAdAvailable or onAdNotAvailable.
                            DraraTix.INSTANCE.getPlacement(placementName).setPlacementListener(DraraTixInterstitial.this).loadAd();
                            break;
                        case NOT_INITIALIZED:
                        case INITIALIZATION_FAILED:
                            // Consent status is read from MoPub at the moment initialize is
                            // called.
                            DraraTix.INSTANCE.initialize(activity, distributorId, finalUserId, DraraTixUtils.getConsentStatusFromMoPub(), new DraraTixIf.DraraTixInitializationListener() {
                                @Override
                                public void initializationComplete() {
                                    Log.i(TAG, "HyprMarketplace initialization complete.");
                                    DraraTix.INSTANCE.getPlacement(placementName).setPlacementListener(DraraTixInterstitial.this).loadAd();
                                }

                                @Override
                                public void initializationFailed() {
                                    Log.i(TAG, "HyprMarketplace initialization failed.");
                                    // Init failure is reported as a configuration error, the same
                                    // code used for a non-Activity context and for a missing
                                    // distributor ID.
                                    DraraTixInterstitial.this.mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                                }
                            });
                            // Subscribed each time initialize is called here, so consent changes
                            // after startup reach DraraTix.
                            DraraTixUtils.subscribeConsentStatusChangeListener();
                            break;
                        // On this path the load issues no loadAd and makes no call to the MoPub
                        // listener.
                        case INITIALIZING:
                            Log.d(TAG, "HyprMarketplace waiting for initialization complete before loadAd is triggered.");
                            break;
                    }
                }
            });
        } else {
            Log.i(TAG, "custom data configurable on the mopub website is invalid");
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        DraraTixUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cleared Activity is reported as an invalid state before the placement is
                // looked up.
                if (activityWeakReference.get() == null) {
                    mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                } else {
                    Placement placement = DraraTix.INSTANCE.getPlacement(placementName);
                    // Availability is checked again at show time. A placement that reports no ad
                    // here gives NETWORK_NO_FILL instead of a show attempt.
                    if (placement.isAdAvailable()) {
                        placement.showAd();
                    } else {
                        mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                    }
                }
            }
        });
    }

    @Override
    protected void onInvalidate() {

    }

    @Override
    public void onAdStarted(final Placement placement) {
        // The start of playback is what MoPub counts as the interstitial being shown.
        mCustomEventInterstitialListener.onInterstitialShown();
    }

    @Override
    public void onAdClosed(final Placement placement, final boolean finished) {
        // Dismissal is reported whatever the value of finished.
        mCustomEventInterstitialListener.onInterstitialDismissed();
    }

    @Override
    public void onAdDisplayError(Placement placement, DraraTixErrors draraTixErrors) {
        // Every DraraTix display error maps to INTERNAL_ERROR, and the error detail is not passed
        // on.
        mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
    }

    @Override
    public void onAdAvailable(final Placement placement) {
        Log.d(TAG, "HyprMarketplace interstitial ad has been successfully loaded.");
        // Reaching here means the loadAd call from loadInterstitial succeeded.
        mCustomEventInterstitialListener.onInterstitialLoaded();
    }

    @Override
    public void onAdNotAvailable(final Placement placement) {
        Log.d(TAG, "HyprMarketplace interstitial ad is not available.");
        // The same code is used when showInterstitial finds no available ad.
        mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void onAdExpired(final Placement placement) {
        // Expiry only logs and does not call the MoPub listener.
        Log.d(TAG, "HyprMarketplace interstitial ad has expired.");
    }
}
