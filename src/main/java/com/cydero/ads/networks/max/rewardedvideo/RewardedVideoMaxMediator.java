package com.cydero.ads.networks.max.rewardedvideo;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.mediation.subscribers.ExternalMediationSubscriberRegistry;
import com.cydero.ads.mediation.subscribers.ExternalMediationSubscriberService;
import com.cydero.ads.mediation.subscribers.IExternalMediationSubscriber;
import com.cydero.ads.models.AdType;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.max.MaxMediator;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.SubscriberAction;

/**
 * Mediator class for Max (Applovin) rewarded videos. Stores and provides all the
 * logic to work with an {@link MaxRewardedAd}.
 */
public class RewardedVideoMaxMediator {
    private static final String LOG_TAG = "MaxRwdMediator";
    /**
     * There is one MaxRewardedAd per ad unit. It is created on the first load and kept for later
     * loads and shows. A null key must never reach this map, because ConcurrentHashMap rejects
     * null keys.
     */
    private static final Map<String, MaxRewardedAd> maxRewardedAdsByAdUnit = new ConcurrentHashMap<>();
    /**
     * Written only when the ad is created, so the first adProviderId seen for an ad unit is the
     * one kept.
     */
    private static final HashMap<String, String> adProviderIdsByAdUnit = new HashMap<>();
    private static final Map<String, List<IExternalMediationSubscriber<MaxRewardedAd, MaxAd, MaxError>>> externalMediationSubscribersByAdUnit = new ConcurrentHashMap<>();
    private static IRewardedEventsListener rewardedEventsListener = null;

    /**
     * Returns whether an ad is loaded and ready to be displayed
     *
     * @param adUnitId the id for the ad unit to check
     * @return {@code true} if an ad was successfully loaded for the specific adUnitId.
     */
    public static boolean isRewardedAvailable(final String adUnitId) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Max IsRewardedAvailable called with adUnitId: ".concat(String.valueOf(adUnitId)));

        // Checked before the lookup, because ConcurrentHashMap.get throws on a null key.
        if (adUnitId == null || adUnitId.isEmpty()) {
            return false;
        }

        final MaxRewardedAd maxRewardedAd = maxRewardedAdsByAdUnit.get(adUnitId);

        // The ad is only created once it has been requested for the first time
        return maxRewardedAd != null && maxRewardedAd.isReady();
    }

    /**
     * Sets the {@link IRewardedEventsListener}
     *
     * @param rewardedEventsListener an {@link IRewardedEventsListener}
     */
    public static void setRewardedEventsListener(IRewardedEventsListener rewardedEventsListener) {
        RewardedVideoMaxMediator.rewardedEventsListener = rewardedEventsListener;
    }

    /**
     * Loads rewarded with a floor price and additional local params for the external mediation Subscribers
     * ({@link ExternalMediationSubscriberRegistry}).
     * See {@link #loadRewarded(String, String, Map)} for more info related to localParams and {@link #loadRewarded(String, String, Double)} for floorPrice
     */
    public static void loadRewarded(String adUnitId, String adProviderId, Map<String, Object> localParams, Double floorPrice) {
        // localParams must be non-null. size() is read here, before anything is posted.
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Max LoadRewarded called with adUnitId: " + adUnitId
                + ", adProviderId: " + adProviderId
                + ", localParamsSize: " + localParams.size()
                + ", floorPrice: " + floorPrice);
        // Returns before the load starts. Errors from the load are reported through
        // OnRewardedLoadFailed, not thrown to the caller.
        UnityPlayer.currentActivity.runOnUiThread(() -> loadRewardedInternal(adUnitId, adProviderId, localParams, floorPrice));
    }

    /**
     * Loads rewarded <b>with</b> floor price, but without additional local params for the external mediation Subscribers
     * ({@link ExternalMediationSubscriberRegistry}).
     * See {@link #loadRewarded(String, String, Map)} for more info related to localParams
     */
    public static void loadRewarded(String adUnitId, String adProviderId, Double floorPrice) {
        // An empty map means no local extra parameters are added.
        loadRewarded(adUnitId, adProviderId, new HashMap<>(), floorPrice);
    }

    /**
     * Loads rewarded <b>with</b> additional local params for the external mediation Subscribers
     * ({@link ExternalMediationSubscriberRegistry}).
     * The params are set as local extra parameters on the {@link MaxRewardedAd} when it is created.
     */
    public static void loadRewarded(String adUnitId, String adProviderId, Map<String, Object> localParams) {
        loadRewarded(adUnitId, adProviderId, localParams, null);
    }

    /**
     * Loads rewarded <b>without</b> additional local params for the external mediation Subscribers
     * ({@link ExternalMediationSubscriberRegistry}).
     */
    public static void loadRewarded(String adUnitId, String adProviderId) {
        // The cast selects the Double overload. A bare null would match both the Double and the
        // Map overloads.
        loadRewarded(adUnitId, adProviderId, (Double) null);
    }

    private static void loadRewardedInternal(String adUnitId, String adProviderId, Map<String, Object> localParams, Double floorPrice) {
        try {
            MaxRewardedAd maxRewardedAd = maxRewardedAdsByAdUnit.get(adUnitId);

            // Only the first load creates the ad. localParams and adProviderId from later loads
            // for the same ad unit are not applied.
            if (maxRewardedAd == null) {
                maxRewardedAd = createMaxRewardedAd(adUnitId, adProviderId, localParams);
            }

            // The floor price is reconfigured on every load, before subscribers are told whether
            // it was set.
            final boolean floorPriceSet = configureFloorPrice(maxRewardedAd, adUnitId, adProviderId, floorPrice);

            // Prepare notification for external Subscribers
            final MaxRewardedAd finalMaxRewardedAd = maxRewardedAd;
            // A copy is needed because the lambda requires an effectively final variable, and
            // maxRewardedAd may be reassigned above.
            notifySubscribers("OnRequest", adUnitId, subscriber -> requestSubscriberAction(finalMaxRewardedAd, adProviderId, floorPriceSet, subscriber));

            // Subscribers receive OnRequest before the load is started.
            maxRewardedAd.loadAd();
        } catch (Exception ex) {
            if (rewardedEventsListener != null) {
                // Reported with this call's adProviderId, which can differ from the one stored for
                // the ad unit.
                rewardedEventsListener.OnRewardedLoadFailed(AdFailureReason.createExceptionJsonString(ex), adProviderId);
            }
        }
    }

    private static void requestSubscriberAction(MaxRewardedAd maxRewardedAd, String adProviderId, boolean floorPriceSet, IExternalMediationSubscriber externalMediationSubscriber) {
        externalMediationSubscriber.OnRequest(maxRewardedAd, adProviderId, floorPriceSet);
    }

    /**
     * Creates the MaxRewardedAd instance for the ad unit, attaches the listener and the local
     * extra parameters, and stores it together with the ad provider id.
     *
     * @param adUnitId        the ad unit id
     * @param adProviderId    the ad provider id
     * @param mediationParams additional extra parameters.
     */
    private static MaxRewardedAd createMaxRewardedAd(final String adUnitId, final String adProviderId, Map<String, Object> mediationParams) {
        final MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(adUnitId, UnityPlayer.currentActivity);
        final RewardedVideoMaxAdListener listener = new RewardedVideoMaxAdListener(rewardedEventsListener, adProviderId, maxRewardedAd);
        maxRewardedAd.setListener(listener);
        maxRewardedAd.setRevenueListener(listener);

        for (final Map.Entry<String, Object> entry : mediationParams.entrySet()) {
            maxRewardedAd.setLocalExtraParameter(entry.getKey(), entry.getValue());
        }

        maxRewardedAdsByAdUnit.put(adUnitId, maxRewardedAd);
        adProviderIdsByAdUnit.put(adUnitId, adProviderId);

        return maxRewardedAd;
    }

    /**
     * Attempts to configure a floor price for the given ad unit. If the ad unit has been configured for floor pricing in
     * {@link MaxMediator}, and a floor price has been
     * passed into the load call, the floor price will be set as an extra parameter on the associated rewarded ad.
     *
     * @param maxRewardedAd the ad instance onto which to configure a floor price, if applicable
     * @param adUnitId      the adUnitId of the ad
     * @param adProviderId  the adProviderId of the ad
     * @param floorPrice    a floor price in format {@link Double}
     * @return {@code true} if a floor price was configured, false otherwise.
     */
    private static boolean configureFloorPrice(final MaxRewardedAd maxRewardedAd, final String adUnitId, final String adProviderId, final Double floorPrice) {
        final String floorPriceParamName = MaxMediator.getFloorPriceParamName();

        if (floorPriceParamName == null || floorPriceParamName.isEmpty() || floorPriceParamName.isBlank()) {
            // This means the partner is not configured for floor pricing.
            return false;
        }

        // Reset runs before the null and negative checks, so a floor price or retry flag left from
        // an earlier load is cleared when this load sets none.
        resetMaxAdExtraParams(maxRewardedAd, floorPriceParamName);

        if (floorPrice == null) {
            // No floor price was passed into the load call.
            return false;
        }

        if (floorPrice < 0) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Cannot set floor price due to negative floor price with value: " + floorPrice + " for adUnit: " + adUnitId + " and adProviderId: " + adProviderId);
            return false;
        }

        final String maxFloorPriceParamName = MaxMediator.getFloorPriceParamName();
        if (maxFloorPriceParamName.isEmpty() || maxFloorPriceParamName.isBlank()) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Cannot set floor price due to empty floor price param name for adUnit: " + adUnitId + " and adProviderId: " + adProviderId);
            return false;
        }

        // The floor price is passed to the Max SDK as CPM
        double floorPriceAsCpm = floorPrice * 1000.0;

        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Setting floor price with name and value (CPM): " + maxFloorPriceParamName + ":" + floorPriceAsCpm + " for adUnit: " + adUnitId + " and adProviderId: " + adProviderId);

        // A value of 0.5 is sent as the string "500.0".
        maxRewardedAd.setExtraParameter(maxFloorPriceParamName, Double.toString(floorPriceAsCpm));

        final boolean disableAutoRetries = MaxMediator.isAutoRetryDisabled(adUnitId);

        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Setting param disable_auto_retries with value: " + disableAutoRetries + " for adUnitid: " + adUnitId + ", adProviderId: " + adProviderId);
        // Auto retries can only be disabled together with a floor price. Otherwise the reset
        // leaves the flag at false.
        maxRewardedAd.setExtraParameter("disable_auto_retries", Boolean.toString(disableAutoRetries));

        return true;
    }

    private static void resetMaxAdExtraParams(final MaxRewardedAd maxRewardedAd, final String maxFloorPriceParamName) {
        maxRewardedAd.setExtraParameter(maxFloorPriceParamName, "");
        maxRewardedAd.setExtraParameter("disable_auto_retries", Boolean.toString(false));
    }

    /**
     * Shows a rewarded video for the instance related to a particular adUnit
     *
     * @param adUnitId       the id for the ad unit to be shown
     * @param placement      the placement of the ad
     * @param customMetadata custom data passed along when showing the ad
     */
    public static void showRewarded(String adUnitId, String placement, String customMetadata) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Max ShowRewarded called with adUnitId: " + adUnitId + ", placement: " + placement + ", customData: " + customMetadata);
        // Returns before the ad is shown. Failures arrive through OnRewardedShowFailed.
        UnityPlayer.currentActivity.runOnUiThread(() -> showRewardedInternal(adUnitId, placement, customMetadata));
    }

    /**
     * Calls showAd on the MaxRewardedAd instance associated with certain adUnit
     */
    private static void showRewardedInternal(String adUnitId, String placement, String customMetadata) {
        try {
            final MaxRewardedAd maxRewardedAd = maxRewardedAdsByAdUnit.get(adUnitId);

            if (maxRewardedAd != null) {
                // An empty placement is passed to the SDK as null.
                if (placement == null || placement.isEmpty()) {
                    maxRewardedAd.showAd(null, customMetadata);
                } else {
                    maxRewardedAd.showAd(placement, customMetadata);
                }
            } else {
                // No instance exists until loadRewarded has run for this ad unit. The failure is
                // reported as NO_FILL.
                Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] No MaxRewardedAd found with adUnitId: " + adUnitId);

                if (rewardedEventsListener != null) {
                    final String errorJson = AdFailureReason.createJsonString(AdFailureReason.NO_FILL, "No MaxRewardedAd found when trying to show an ad.");
                    // Reported with a null adProviderId when no load was ever made for this ad
                    // unit.
                    rewardedEventsListener.OnRewardedShowFailed(errorJson, adProviderIdsByAdUnit.get(adUnitId));
                }
            }
        } catch (Exception ex) {
            if (rewardedEventsListener != null) {
                rewardedEventsListener.OnRewardedShowFailed(AdFailureReason.createExceptionJsonString(ex), adProviderIdsByAdUnit.get(adUnitId));
            }
        }
    }

    public static void notifySubscribers(final String methodName, final String adUnitId, final SubscriberAction subscriberAction) {
        // Null when no ad has been created for the ad unit. The listener's callbacks only occur
        // after creation.
        final String adProviderId = adProviderIdsByAdUnit.get(adUnitId);
        final List<IExternalMediationSubscriber<MaxRewardedAd, MaxAd, MaxError>> externalMediationSubscribers = getExternalMediationSubscribers(adUnitId);
        ExternalMediationSubscriberService.notify(methodName, adProviderId, externalMediationSubscribers, subscriberAction);
    }

    // Resolves and caches the external mediation subscribers configured for an ad unit
    @SuppressWarnings("unchecked")
    private static List<IExternalMediationSubscriber<MaxRewardedAd, MaxAd, MaxError>> getExternalMediationSubscribers(final String adUnitId) {
        // The lock makes the lookup, build and store one step, so each ad unit's list is built
        // once even with concurrent callers. ConcurrentHashMap alone would not make get-then-put
        // atomic.
        synchronized (externalMediationSubscribersByAdUnit) {
            var subscribers = externalMediationSubscribersByAdUnit.get(adUnitId);

            // The list is cached even when empty or partly unresolved. Subscribers registered
            // after the first lookup are not picked up for that ad unit.
            if (subscribers == null) {
                final List<String> externalMediationSubscriberIds = MaxMediator.getExternalMediationSubscribers(adUnitId);

                subscribers = new ArrayList<>();

                for (final String externalMediationSubscriberId : externalMediationSubscriberIds) {
                    // Unchecked: the registry is queried by the REWARDED type and the subscriber
                    // id.
                    final var externalMediationSubscriber = ExternalMediationSubscriberRegistry.<MaxRewardedAd, MaxAd, MaxError>get(AdType.REWARDED, externalMediationSubscriberId);

                    if (externalMediationSubscriber != null) {
                        subscribers.add(externalMediationSubscriber);
                    } else {
                        Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Subscriber not found for adUnit: " + adUnitId + " and type: " + externalMediationSubscriberId);
                    }
                }

                externalMediationSubscribersByAdUnit.put(adUnitId, subscribers);
            }

            return subscribers;
        }
    }
}
