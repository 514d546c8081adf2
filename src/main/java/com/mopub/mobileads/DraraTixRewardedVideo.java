/*
 * Bridges MoPub's rewarded-video custom event to a DraraTix rewarded placement.
 * checkAndInitializeSdk reads the distributor id and optional placement name from server extras
 * and starts SDK initialization; the initialization listener then loads the placement.
 * loadWithSdkInitialized loads directly once the SDK reports complete. Load, show and reward
 * outcomes arrive through the RewardedPlacementListener callbacks, which forward them to
 * MoPubRewardedVideoManager keyed by this class and the stored ad unit id. The adUnitId and
 * placementName fields are shared by all these paths and are refreshed from the extras on each
 * call.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draratix.android.sdk.core.DraraTix;
import com.draratix.android.sdk.core.DraraTixErrors;
import com.draratix.android.sdk.core.DraraTixIf;
import com.draratix.android.sdk.core.DraraTixState;
import com.draratix.android.sdk.placement.Placement;
import com.draratix.android.sdk.placement.RewardedPlacementListener;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Map;

/**
 * Adapts a DraraTix rewarded placement to MoPub rewarded video. This instance is the placement
 * listener, so every callback is reported under this class and its ad unit id.
 */
public class DraraTixRewardedVideo extends CustomEventRewardedVideo implements RewardedPlacementListener {

    private static final String TAG = "DraraTixRewardedVideo";

    /**
     * Server-extras keys, looked up through the DraraTixUtils ignore-case helpers rather than a
     * plain Map.get.
     */
    private static final String DISTRIBUTOR_ID_KEY = "distributorID";
    private static final String PLACEMENT_NAME_KEY = "placementName";

    @Nullable
    private String adUnitId;
    /**
     * Kept when server extras carry no placement name; every placement lookup for loading,
     * availability and showing goes through this field.
     */
    private String placementName = "Rewarded";
    private String distributorId;

    /**
     * Publisher-supplied settings carrying a user id; setUserId returns the same instance so calls
     * can be chained.
     */
    public static final class DraraTixMediationSettings implements MediationSettings {

        private String userId;

        public DraraTixMediationSettings(final String userId) {
            this.userId = userId;
        }

        public DraraTixMediationSettings() {
        }

        public String getUserId() {
            return userId;
        }

        public DraraTixMediationSettings setUserId(final String userId) {
            this.userId = userId;
            return this;
        }
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull final Activity launcherActivity,
                                          @NonNull final Map<String, Object> localExtras,
                                          @NonNull final Map<String, String> serverExtras) {
        // Only a String value is stored; a missing or non-String entry leaves adUnitId unchanged,
        // possibly null, and that value is then reported with every MoPub callback.
        final Object adUnitIdObject = localExtras.get(DataKeys.ADUNIT_ID_KEY);
        if (adUnitIdObject instanceof String) {
            adUnitId = (String) adUnitIdObject;
        }

        // The distributor id is required: without it the load fails with
        // ADAPTER_CONFIGURATION_ERROR and the method returns false.
        if (DraraTixUtils.containsKeyIgnoringCase(serverExtras, DISTRIBUTOR_ID_KEY)) {
            // Grab the distributor id and placement name from the mopub server
            distributorId = DraraTixUtils.getStringIgnoreCase(serverExtras, DISTRIBUTOR_ID_KEY);
            if (DraraTixUtils.containsKeyIgnoringCase(serverExtras, PLACEMENT_NAME_KEY)) {
                placementName = DraraTixUtils.getStringIgnoreCase(serverExtras, PLACEMENT_NAME_KEY);
            }

            // Both INITIALIZING and INITIALIZATION_COMPLETE count as already started, so
            // initialize is not requested again while an earlier request is still running; false
            // means this call performed no initialization.
            if (DraraTix.INSTANCE.getInitializationState() == DraraTixState.INITIALIZATION_COMPLETE ||
                DraraTix.INSTANCE.getInitializationState() == DraraTixState.INITIALIZING) {
                Log.i(TAG, "SDK was already initialized, returning false.");
                return false;
            }

            // No load is issued here; the initializationComplete callback issues it, and true
            // tells the caller that this call started initialization.
            initializeDraraTix(launcherActivity);
            DraraTixUtils.subscribeConsentStatusChangeListener();
            Log.i(TAG, "Initialization was performed, returning true.");

            return true;
        } else {
            Log.i(TAG, "HyprMarketplace custom data configurable on the mopub website is invalid");
            // Fail to request and load a new ad
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(DraraTixRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

        return false;
    }

    @Override
    protected void loadWithSdkInitialized(@NonNull final Activity activity,
                                          @NonNull final Map<String, Object> localExtras,
                                          @NonNull final Map<String, String> serverExtras) {
        // The field updates and the load run inside the posted Runnable, so they take effect when
        // it runs rather than when this method returns.
        DraraTixUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DraraTixUtils.subscribeConsentStatusChangeListener();

                // Save the ad unit id
                final Object adUnitIdObject = localExtras.get(DataKeys.ADUNIT_ID_KEY);
                if (adUnitIdObject instanceof String) {
                    adUnitId = (String) adUnitIdObject;
                    Log.d(TAG, "HyprMarketplace loading for ad unit id: " + adUnitId);
                }

                // Updated only when present; otherwise the previous value, initially "Rewarded",
                // stays in use.
                if (DraraTixUtils.containsKeyIgnoringCase(serverExtras, PLACEMENT_NAME_KEY)) {
                    placementName = DraraTixUtils.getStringIgnoreCase(serverExtras, PLACEMENT_NAME_KEY);
                }

                // Check if the HyprMarketplace has been initialized
                if (DraraTix.INSTANCE.getInitializationState() == DraraTixState.INITIALIZATION_COMPLETE) {
                    // The listener is set before loadAd so that onAdAvailable or onAdNotAvailable
                    // reaches this instance.
                    DraraTix.INSTANCE.getPlacement(placementName).setPlacementListener(DraraTixRewardedVideo.this).loadAd();
                } else {
                    // While the SDK is still INITIALIZING, nothing is loaded here; the load comes
                    // from the initializationComplete callback of the instance that started
                    // initialization, using that instance's placementName.
                    Log.d(TAG, "HyprMarketplace is currently initializing." +
                            "Waiting for it to finish before calling load ad");
                }
            }
        });
    }

    /**
     * Initialize the HyprMarketplace SDK with a user id.
     */
    private void initializeDraraTix(@NonNull final Activity activity) {
        DraraTixUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the distributorId captured in checkAndInitializeSdk, so that field must be
                // set before this Runnable runs; the user id and consent status come from the
                // helpers at call time.
                DraraTix.INSTANCE.initialize(activity, distributorId, DraraTixUtils.getUserId(activity), DraraTixUtils.getConsentStatusFromMoPub(), new DraraTixIf.DraraTixInitializationListener() {
                    @Override
                    public void initializationComplete() {
                        Log.i(TAG, "HyprMarketplace initialization complete.");
                        // Same load as in loadWithSdkInitialized, using placementName as it stands
                        // when initialization finishes.
                        DraraTix.INSTANCE.getPlacement(placementName).setPlacementListener(DraraTixRewardedVideo.this).loadAd();
                    }
                    @Override
                    public void initializationFailed() {
                        // Initialization failure is reported to MoPub as a configuration error on
                        // this ad unit, so the pending load ends as failed.
                        Log.i(TAG, "HyprMarketplace initialization failed.");
                        // Fail to request and load a new ad
                        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(DraraTixRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                    }
                });
            }
        });
    }

    @Override
    protected String getAdNetworkId() {
        // The ad unit id serves as the network id and is null if localExtras never held a String
        // id.
        return adUnitId;
    }

    @Override
    protected boolean hasVideoAvailable() {

        // Check if the HyprMarketplace has been initialized
        if (DraraTix.INSTANCE.getInitializationState() != DraraTixState.INITIALIZATION_COMPLETE) {
            // Until initialization completes, no placement is queried, so the answer is false
            // rather than an SDK lookup.
            return false;
        }

        return DraraTix.INSTANCE.getPlacement(placementName).isAdAvailable();
    }

    @Override
    protected void showVideo() {
        DraraTixUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again inside the posted Runnable, just before showing,
                // instead of relying on an earlier hasVideoAvailable result.
                final Placement placement = DraraTix.INSTANCE.getPlacement(placementName);
                // If the ad is available, call showAd
                if (placement.isAdAvailable()) {
                    placement.showAd();
                } else {
                    // A missing ad at show time is reported as a playback error with
                    // NETWORK_NO_FILL; adUnitId here is the same value getAdNetworkId returns.
                    MoPubRewardedVideoManager.onRewardedVideoPlaybackError(DraraTixRewardedVideo.class,adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    /**
     * Empty: the placement listener set during load is not cleared here.
     */
    @Override
    protected void onInvalidate() {
    }

    @Override
    protected @Nullable LifecycleListener getLifecycleListener() {
        // Returning null means no Activity lifecycle events are forwarded to this adapter.
        return null;
    }

    // HyprMarketplace Callbacks

    @Override
    public void onAdAvailable(Placement placement) {
        // Notify MoPub of successful ad load
        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(DraraTixRewardedVideo.class, getAdNetworkId());
    }

    @Override
    public void onAdNotAvailable(Placement placement) {
        // Fail to request and load a new ad
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(DraraTixRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.NETWORK_NO_FILL);
    }

    /**
     * The item name and quantity pass straight into MoPubReward.success, so a reward of 10 "coins"
     * reaches MoPub as exactly that.
     */
    @Override
    public void onAdRewarded(Placement placement, String itemName, int quantity) {
        // Notify MoPub of the successful ad completion
        MoPubRewardedVideoManager.onRewardedVideoCompleted(DraraTixRewardedVideo.class, getAdNetworkId(), MoPubReward.success(itemName, quantity));
    }

    @Override
    public void onAdStarted(Placement placement) {
        // Notify MoPub of successful ad start
        MoPubRewardedVideoManager.onRewardedVideoStarted(DraraTixRewardedVideo.class, getAdNetworkId());
    }

    /**
     * Closing is reported whether or not finished is true; the reward is signalled only through
     * onAdRewarded.
     */
    @Override
    public void onAdClosed(Placement placement, boolean finished) {
        // Notify MoPub of successful ad dismissal
        MoPubRewardedVideoManager.onRewardedVideoClosed(DraraTixRewardedVideo.class, getAdNetworkId());
    }

    /**
     * The specific DraraTixErrors value is dropped, so MoPub sees VIDEO_PLAYBACK_ERROR for every
     * display error.
     */
    @Override
    public void onAdDisplayError(Placement placement, DraraTixErrors error) {
        // Notify MoPub of failure
        MoPubRewardedVideoManager.onRewardedVideoPlaybackError(DraraTixRewardedVideo.class, getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
    }

    @Override
    public void onAdExpired(Placement placement) {
        //Notify MoPub that the ad has expired
        Log.d(TAG, "HyprMarketplace rewarded ad has expired.");
        // Expiry is reported as a playback error with EXPIRED rather than as a load failure.
        MoPubRewardedVideoManager.onRewardedVideoPlaybackError(DraraTixRewardedVideo.class, adUnitId, MoPubErrorCode.EXPIRED);
    }
}
