/*
 * Loads and shows MAX interstitials on behalf of a Unity player, keeping one MaxInterstitialAd per
 * ad unit in static concurrent maps. Every public load or show call posts a Runnable to the UI
 * thread of UnityPlayer.currentActivity and returns at once; the task looks up the unit's ad,
 * creating it on first use, then acts on it. Before each loadAd the floor-price and auto-retry
 * extra parameters are reset and optionally set, and subscribers get OnRequest. Failures reach the
 * static IInterstitialEventsListener as JSON strings, and that listener should be set before a
 * unit's first load, since the ad's callback listener copies it at creation.
 */
package com.cydero.ads.networks.max.interstitial;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cydero.ads.listeners.IInterstitialEventsListener;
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

public class  InterstitialMaxMediator {

    private static final String LOG_TAG = "MaxIntMediator";
    /**
     * An ad is kept for its unit and reused for every later load and show of it.
     */
    private static final Map<String, MaxInterstitialAd> maxInterstitialAdsByAdUnit = new ConcurrentHashMap<>();
    /**
     * Written only when an ad is created, so the provider id of a unit's first load is what later
     * show failures and subscriber notifications report.
     */
    private static final Map<String, String> adProviderIdsByAdUnit = new ConcurrentHashMap<>();
    /**
     * Filled lazily, one list per ad unit, the first time that unit notifies subscribers.
     */
    private static final Map<String, List<IExternalMediationSubscriber<MaxInterstitialAd, MaxAd, MaxError>>> externalMediationSubscribersByAdUnit = new ConcurrentHashMap<>();
    private static IInterstitialEventsListener interstitialEventsListener;

    public static boolean isInterstitialAvailable(String adUnitId) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] Max IsInterstitialAvailable called with adUnitId: " + adUnitId);

        // A null or empty id returns false without touching the map, since a ConcurrentHashMap
        // throws on a null key.
        if (adUnitId != null && !adUnitId.isEmpty()) {
            MaxInterstitialAd ad = maxInterstitialAdsByAdUnit.get(adUnitId);
            return ad != null && ad.isReady();
        }

        return false;
    }

    public static void setInterstitialEventsListener(IInterstitialEventsListener listener) {
        interstitialEventsListener = listener;
    }

    public static void loadInterstitial(String adUnitId, String adProviderId) {
        // The cast selects the floor-price overload; a bare null would match both the Double and
        // the Map overloads.
        InterstitialMaxMediator.loadInterstitial(adUnitId, adProviderId, (Double) null);
    }

    public static void loadInterstitial(String adUnitId, String adProviderId, Double floorPrice)
    {
        // Passing an empty map keeps the full overload's localParams.size() call and its loop from
        // failing.
        InterstitialMaxMediator.loadInterstitial(adUnitId, adProviderId, new HashMap<>(), floorPrice);
    }

    public static void loadInterstitial(String adUnitId, String adProviderId, Map<String, Object> localParams)
    {
        // A null floor price means no floor is set on this load.
        InterstitialMaxMediator.loadInterstitial(adUnitId, adProviderId, localParams, null);
    }

    public static void loadInterstitial(String adUnitId, String adProviderId, Map<String, Object> localParams, Double floorPrice)
    {
        // localParams must not be null, because its size is read here on the caller's thread.
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] Max LoadInterstitial called with adUnitId: " + adUnitId
                + ", adProviderId: " + adProviderId
                + ", localParamsSize: " + localParams.size()
                + ", floorPrice: " + floorPrice);

        Activity currentActivity = UnityPlayer.currentActivity;
        // Creating and loading the ad happen on the UI thread; failures there come back through
        // the listener, not to this caller.
        currentActivity.runOnUiThread(new LoadTask(adUnitId, adProviderId, localParams, floorPrice));
    }

    private static class LoadTask implements Runnable {

        private final String adUnitId;
        private final String adProviderId;
        private final Map<String, Object> localParams;
        private final Double floorPrice;

        public LoadTask(String adUnitId, String adProviderId, Map<String, Object> localParams, Double floorPrice) {
            this.adUnitId = adUnitId;
            this.adProviderId = adProviderId;
            this.localParams = localParams;
            this.floorPrice = floorPrice;
        }

        @Override
        public void run() {
            loadInterstitialBody(adUnitId, adProviderId, localParams, floorPrice);
        }
    }

    private static void loadInterstitialBody(String adUnitId, String adProviderId, Map<String, Object> localParams, Double floorPrice) {
        try {
            MaxInterstitialAd ad = maxInterstitialAdsByAdUnit.get(adUnitId);

            // Local extra parameters are applied only when the ad is created, so the localParams
            // of later loads for an existing unit have no effect.
            if (ad == null) {
                ad = createMaxInterstitialAd(adUnitId, adProviderId, localParams);
            }

            // Run on every load, so each request starts from reset parameters rather than those of
            // the previous one.
            boolean isFloorPriceSet = configureFloorPrice(ad, adUnitId, adProviderId, floorPrice);

            // An effectively final copy is needed for the lambda because ad may be reassigned
            // above.
            MaxInterstitialAd finalAd = ad;
            notifySubscribers("OnRequest", adUnitId, callback -> callback.OnRequest(finalAd, adProviderId, isFloorPriceSet));

            ad.loadAd();
        } catch (Exception e) {
            // Exceptions are reported as a load failure with this call's adProviderId; subscribers
            // get no failure notice on this path.
            if (interstitialEventsListener != null)
                interstitialEventsListener.OnInterstitialLoadFailed(AdFailureReason.createExceptionJsonString(e), adProviderId);
        }
    }

    private static MaxInterstitialAd createMaxInterstitialAd(String adUnitId, String adProviderId, Map<String, Object> localParams) {
        MaxInterstitialAd ad = new MaxInterstitialAd(adUnitId, UnityPlayer.currentActivity);
        InterstitialMaxAdListener listener = new InterstitialMaxAdListener(interstitialEventsListener, adProviderId, ad);
        // One object receives both the ad callbacks and the revenue callbacks.
        ad.setListener(listener);
        ad.setRevenueListener(listener);
        for (Map.Entry<String, Object> param : localParams.entrySet())
            ad.setLocalExtraParameter(param.getKey(), param.getValue());
        // Both maps are written together, so a unit has a stored provider id exactly when it has
        // an ad.
        maxInterstitialAdsByAdUnit.put(adUnitId, ad);
        adProviderIdsByAdUnit.put(adUnitId, adProviderId);
        return ad;
    }

    /**
     * Returns true only when the parameter name is not blank and the floor price is non-null and
     * not negative; for example 0.5 is sent as the CPM string "500.0" and auto-retry is set for
     * the unit.
     */
    private static boolean configureFloorPrice(MaxInterstitialAd ad, String adUnitId, String adProviderId, Double floorPrice) {
        String floorPriceParamName = MaxMediator.getFloorPriceParamName();
        // When MaxMediator gives no name, the ad's parameters are left untouched and no floor is
        // used.
        if (floorPriceParamName != null && !floorPriceParamName.isBlank()) {
            // Clearing comes before the null and negative checks so that a floor from an earlier
            // load on this reused ad does not carry into this one.
            resetMaxAdExtraParams(ad, floorPriceParamName);
            if (floorPrice == null) {
                return false;
            }
            if (floorPrice < 0) {
                Log.w(LOG_TAG, "[NATIVE][E2D-ADS] Cannot set floor price due to negative floor price with value: " + floorPrice + " for adUnit: " + adUnitId + " and adProviderId: " + adProviderId);
                return false;
            }
            floorPriceParamName = MaxMediator.getFloorPriceParamName();
            if (!floorPriceParamName.isBlank()) {
                final double floorPriceCPM = floorPrice * 1000; // price per thousand impressions
                Log.d(LOG_TAG, "[NATIVE][E2D-ADS] Setting floor price with name and value (CPM): " + floorPriceParamName + ":" + floorPriceCPM + " for adUnit: " + adUnitId + " and adProviderId: " + adProviderId);
                ad.setExtraParameter(floorPriceParamName, Double.toString(floorPriceCPM));

                // The auto-retry setting is written only together with a floor; otherwise the
                // reset leaves it at false.
                String param = "disable_auto_retries";
                boolean isAutoRetryDisabled = MaxMediator.isAutoRetryDisabled(adUnitId);
                Log.d(LOG_TAG, "[NATIVE][E2D-ADS] Setting param " + param + " with value: " + isAutoRetryDisabled + " for adUnitid: " + adUnitId + ", adProviderId: " + adProviderId);
                ad.setExtraParameter(param, Boolean.toString(isAutoRetryDisabled));

                return true;
            } else {
                Log.w(LOG_TAG, "[NATIVE][E2D-ADS] Cannot set floor price due to empty floor price param name for adUnit: " + adUnitId + " and adProviderId: " + adProviderId);
            }
        }

        return false;
    }

    private static void resetMaxAdExtraParams(MaxInterstitialAd ad, String floorPriceParamName) {
        // An empty value replaces any floor set on an earlier load.
        ad.setExtraParameter(floorPriceParamName, "");
        String param = "disable_auto_retries";
        ad.setExtraParameter(param, Boolean.toString(false));
    }

    public static void showInterstitial(String adUnitId, String placement) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] Max ShowInterstitial called with adUnitId: " + adUnitId + ", placement: " + placement);

        Activity currentActivity = UnityPlayer.currentActivity;
        // Showing also runs on the UI thread, after this call returns.
        currentActivity.runOnUiThread(new ShowTask(adUnitId, placement));
    }

    private static class ShowTask implements Runnable {
        private final String adUnitId;
        private final String placement;

        public ShowTask(String adUnitId, String placement) {
            this.adUnitId = adUnitId;
            this.placement = placement;
        }

        @Override
        public void run() {
            showInterstitialBody(adUnitId, placement);
        }
    }

    private static void showInterstitialBody(String adUnitId, String placement) {
        try {
            MaxInterstitialAd ad = maxInterstitialAdsByAdUnit.get(adUnitId);
            if (ad != null) {
                // A null or empty placement shows the ad with no placement.
                if (placement != null && !placement.isEmpty())
                    ad.showAd(placement);
                else
                    ad.showAd();
            } else {
                // No ad has been created for this ad unit yet.
                Log.d(LOG_TAG, "[NATIVE][E2D-ADS] No MaxInterstitialAd found with adUnitId: " + adUnitId);
                // This path means no load has created an ad for the unit, so the provider id
                // looked up here is null.
                if (interstitialEventsListener != null)
                    interstitialEventsListener.OnInterstitialShowFailed(
                            AdFailureReason.createJsonString(AdFailureReason.NO_FILL, "No MaxInterstitialAd found when trying to show an ad."),
                            adProviderIdsByAdUnit.get(adUnitId));
            }
        } catch (Exception e) {
            if (interstitialEventsListener != null)
                interstitialEventsListener.OnInterstitialShowFailed(AdFailureReason.createExceptionJsonString(e), adProviderIdsByAdUnit.get(adUnitId));
        }
    }

    private static List<IExternalMediationSubscriber<MaxInterstitialAd, MaxAd, MaxError>> getExternalMediationSubscribers(String adUnitId) {
        // Locking the whole map makes check-then-insert atomic, so callbacks on different threads
        // cannot build two lists for one unit.
        synchronized (externalMediationSubscribersByAdUnit) {
            List<IExternalMediationSubscriber<MaxInterstitialAd, MaxAd, MaxError>> subscribers = externalMediationSubscribersByAdUnit.get(adUnitId);
            if (subscribers == null) {
                List<String> subscriberTypes = MaxMediator.getExternalMediationSubscribers(adUnitId);
                subscribers = new ArrayList<>();
                // Types missing from the registry are logged and skipped; the list is cached even
                // when empty, so the registry is asked only once per unit.
                for (String subscriberType : subscriberTypes) {
                    IExternalMediationSubscriber<MaxInterstitialAd, MaxAd, MaxError> subscriber = ExternalMediationSubscriberRegistry.get(AdType.INTERSTITIAL, subscriberType);
                    if (subscriber != null) {
                        subscribers.add(subscriber);
                    } else {
                        Log.w(LOG_TAG, "[NATIVE][E2D-ADS] Subscriber not found for adUnit: " + adUnitId + " and type: " + subscriberType);
                    }
                }
                externalMediationSubscribersByAdUnit.put(adUnitId, subscribers);
            }
            return subscribers;
        }
    }

    public static void notifySubscribers(String methodName, String adUnitId, SubscriberAction callback) {
        List<IExternalMediationSubscriber<MaxInterstitialAd, MaxAd, MaxError>> subscribers = getExternalMediationSubscribers(adUnitId);
        // The listener calls this too; the provider id comes from the map filled when the unit's
        // ad was created.
        ExternalMediationSubscriberService.notify(methodName, adProviderIdsByAdUnit.get(adUnitId), subscribers, callback);
    }
}
