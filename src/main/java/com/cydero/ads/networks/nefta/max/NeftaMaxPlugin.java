/*
 * Static bridge that Unity calls to start the Nefta adapter, request per-placement insights and
 * pass consent changes into AdSdk. init hops to the UI thread and starts the adapter with
 * onNeftaInitialized as its callback, which sets the ready flag. resolveInsights checks its inputs
 * and looks up the previous entry for the (ad type, provider id) key. It then asks the adapter for
 * insights through a NeftaInsightsCallback, which routes back to onInsightsResolved to cache or
 * drop the entry. Results go to the insights listener as JSON. Requests made before the init
 * callback fires are answered with empty insights.
 */
package com.cydero.ads.networks.nefta.max;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Keep;

import com.applovin.mediation.adapters.NeftaMediationAdapter;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.mediation.subscribers.ExternalMediationSubscriberRegistry;
import com.cydero.ads.models.AdType;
import com.cydero.ads.networks.nefta.max.listeners.INeftaInsightsEventsListener;
import com.cydero.ads.networks.nefta.max.mediation.subscribers.NeftaMaxInterstitialMediationSubscriber;
import com.cydero.ads.networks.nefta.max.mediation.subscribers.NeftaMaxRewardedMediationSubscriber;
import com.cydero.ads.utils.JsonUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdRequestEntry;
import unnamed.AdSdk;
import unnamed.InitResult;
import unnamed.LogicNames;
import unnamed.ResetTask;
import unnamed.ResolvedInsights;
import unnamed.SdkCache;

public class NeftaMaxPlugin {
    private static final String LOG_TAG = "NeftaMaxPlugin";

    private static final String EXTERNAL_MEDIATION_SUBSCRIBER_TYPE = "nefta";

    /**
     * Holds the last entry resolved for each ad type and provider id. resolveInsights sends it
     * back to the adapter as the previous entry, and a failed resolve removes it.
     * ConcurrentHashMap allows access from several threads without extra locking.
     */
    private static final Map<InsightKey, AdRequestEntry> adInsightsByTypeAndProviderId = new ConcurrentHashMap<>();
    /**
     * Only onNativeInitialized sets this, and the shown code never resets it.
     */
    private static volatile boolean isInitialized = false;

    /**
     * Both listeners may be null; every use checks for null and only logs when one is missing.
     */
    private static volatile IMediatorEventsListener mediatorEventsListener;
    private static volatile INeftaInsightsEventsListener neftaEventsListener;

    @SuppressWarnings("unused")
    @Keep
    public static void init(String maxSdkKey, String optimizedPlacements, boolean verboseLogs) {
        // runOnUiThread queues the work, so init can return before the adapter has even started.
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(() -> initSdk(verboseLogs, activity, maxSdkKey, optimizedPlacements));
    }

    @SuppressWarnings("unused")
    @Keep
    public static void resolveInsights(final String adType, String adProviderId) {
        // The checks run in a fixed order: initialization, null type, null provider, unknown type,
        // then unsupported type. Each failing case still reports "{}", so with a listener set,
        // every call gets an answer. A call made before init with a null adType takes this first
        // branch and reports with a null type.
        if (!isInitialized) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Resolve insights invoked for adProviderId: " + adProviderId + " before Nefta is initialized, no insights will be retrieved");
            resolveEmptyInsights(adType, adProviderId);
            return;
        }
        if (adType == null) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Resolve insights invoked for adProviderId: " + adProviderId + " with null ad type, no insights will be retrieved");
            resolveEmptyInsights(null, adProviderId);
            return;
        }
        if (adProviderId == null) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Resolve insights invoked for null adProviderId, no insights will be retrieved");
            resolveEmptyInsights(adType, null);
            return;
        }

        // fromString yields null for strings it does not recognise, which is handled as an unknown
        // ad type below.
        final AdType internalAdType = AdType.fromString(adType);
        if (internalAdType == null) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Resolve insights invoked for adProviderId: " + adProviderId + " with unknown ad type: " + adType + ", no insights will be retrieved");
            resolveEmptyInsights(adType, adProviderId);
            return;
        }

        // Only rewarded and interstitial are sent to the adapter. Each passes its own fixed logic
        // value, 8 and 4 respectively.
        if (internalAdType == AdType.REWARDED) {
            resolveInsights(adType, internalAdType, adProviderId, 8);
        } else if (internalAdType == AdType.INTERSTITIAL) {
            resolveInsights(adType, internalAdType, adProviderId, 4);
        } else {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Resolve insights invoked for adProviderId: " + adProviderId + " with unsupported ad type: " + adType + ", no insights will be retrieved");
            resolveEmptyInsights(adType, adProviderId);
        }
    }

    private static void resolveInsights(final String adType, final AdType internalAdType, final String adProviderId, int logic) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Resolve insights invoked for adProviderId: " + adProviderId + " with ad type: " + adType);
        // The callback carries this same key, so the result is stored under the key that was used
        // to look up the previous entry. The previous entry is null on the first request for a
        // key.
        InsightKey insightKey = new InsightKey(internalAdType, adProviderId);
        AdRequestEntry previousInsight = adInsightsByTypeAndProviderId.get(insightKey);
        NeftaMediationAdapter.GetInsights(logic, previousInsight, new NeftaInsightsCallback(adProviderId, adType, insightKey, internalAdType));
    }

    @SuppressWarnings("unused")
    public static AdRequestEntry getInsights(AdType adType, String adProviderId) {
        return adInsightsByTypeAndProviderId.get(new InsightKey(adType, adProviderId));
    }

    @SuppressWarnings("unused")
    public static void removeInsights(AdType type, final String adProviderId) {
        // Removing a key that is absent leaves the map unchanged.
        InsightKey key = new InsightKey(type, adProviderId);
        adInsightsByTypeAndProviderId.remove(key);
    }

    @SuppressWarnings("unused")
    @Keep
    public static void setHasUserConsent(boolean hasUserConsent) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] SetHasUserConsent invoked with hasUserConsent: " + hasUserConsent);

        AdSdk.log("SetHasUserConsent: " + hasUserConsent);
        AdSdk.hasUserConsent = hasUserConsent;
        AdSdk instance = AdSdk.instance;
        if (instance != null) {
            // Drop everything the SDK has cached so far
            SdkCache cache = instance.cache;
            cache.firstEntry = null;
            cache.secondEntry = null;
            cache.thirdEntry = null;
            cache.fourthEntry = null;
            cache.fifthEntry = null;
            cache.sixthEntry = null;
            // cancel stops future runs of the scheduled tasks, and purge then drops the cancelled
            // tasks from the timer's queue.
            Timer timer = instance.timer;
            if (timer != null) {
                timer.cancel();
                AdSdk.instance.timer.purge();
            }
            // clear only marks every key for removal; apply then commits that removal to storage
            // asynchronously.
            SharedPreferences.Editor preferencesEditor = AdSdk.instance.preferencesEditor;
            if (preferencesEditor != null) {
                preferencesEditor.clear();
                AdSdk.instance.preferencesEditor.apply();
            }
            AdSdk.instance.executor.execute(new ResetTask(22));
        }
    }

    @SuppressWarnings("unused")
    @Keep
    public static void setMediatorEventsListener(IMediatorEventsListener listener) {
        mediatorEventsListener = listener;
    }

    @SuppressWarnings("unused")
    @Keep
    public static void setNeftaEventsListener(INeftaInsightsEventsListener listener) {
        neftaEventsListener = listener;
    }

    /**
     * Map key for the insights cache. equals compares the ad type by identity and the provider id
     * by string equality. hashCode hashes both fields, so equal keys land in the same bucket. The
     * constructor is private, so only the plugin builds keys.
     */
    public static final class InsightKey {
        private final AdType adType;
        private final String adProviderId;

        private InsightKey(AdType adType, String adProviderId) {
            this.adType = adType;
            this.adProviderId = adProviderId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof InsightKey)) {
                return false;
            }

            InsightKey insightKey = (InsightKey) o;
            return adType == insightKey.adType && adProviderId.equals(insightKey.adProviderId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(adType, adProviderId);
        }
    }

    @SuppressWarnings("unused")
    public static void initSdk(boolean enableVerboseLogs, Activity activity, String neftaKey, String optimizedPlacements) {
        initSdkInner(enableVerboseLogs, activity, neftaKey, optimizedPlacements);
    }

    @SuppressWarnings("unused")
    public static void onNeftaInitialized(InitResult initResult) {
        onNativeInitialized(initResult);
    }

    @SuppressWarnings("unused")
    public static void onInsightsResolved(String adProviderId, String adType, InsightKey insightKey, AdType internalAdType, ResolvedInsights insights) {
        onInsightsResolvedInner(adType, adProviderId, insightKey, internalAdType, insights);
    }

    /**
     * Two entries are checked. If the overall insight is null, or the entry for this ad type is
     * null, the cached key is removed and empty insights are reported. Otherwise the overall
     * entry, not the per-type one, is cached and reported.
     */
    private static void onInsightsResolvedInner(final String adType, final String adProviderId, InsightKey insightKey, AdType internalAdType, ResolvedInsights insights) {
        AdRequestEntry adRequestEntry = insights.insight;

        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Insights resolved for adProviderId: " + adProviderId + " with ad type: " + adType + ", ad insight: " + adRequestEntry);
        if (adRequestEntry == null) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Insights resolved for adProviderId: " + adProviderId + " with ad type: " + adType + ", ad insight is null, resolving empty insights");
            adInsightsByTypeAndProviderId.remove(insightKey);
            resolveEmptyInsights(adType, adProviderId);
            return;
        }

        AdRequestEntry adTypeRequestEntry;
        switch (internalAdType) {
            case INTERSTITIAL:
                adTypeRequestEntry = insights.interstitial;
                break;
            case REWARDED:
                adTypeRequestEntry = insights.rewarded;
                break;
            // Only interstitial and rewarded have a per-type entry; any other type falls through
            // to the empty result below.
            default:
                adTypeRequestEntry = null;
                break;
        }
        if (adTypeRequestEntry == null) {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Insights resolved for adProviderId: " + adProviderId + " with ad type: " + adType + ", ad type insight is null, resolving empty insights");
            adInsightsByTypeAndProviderId.remove(insightKey);
            resolveEmptyInsights(adType, adProviderId);
            return;
        }

        // The cached entry becomes the previous insight sent with the next resolveInsights call
        // for this key. It is stored even when no listener is set.
        adInsightsByTypeAndProviderId.put(insightKey, adRequestEntry);
        if (neftaEventsListener != null) {
            neftaEventsListener.OnInsightsResolved(adType, adProviderId, generateNeftaInsightsJson(adRequestEntry));
        } else {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nefta events listener is null, cannot report insights resolved");
        }
    }

    private static void resolveEmptyInsights(final String adType, final String adProviderId) {
        if (neftaEventsListener != null) {
            neftaEventsListener.OnInsightsResolved(adType, adProviderId, "{}");
        } else {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nefta events listener is null, cannot report empty insights");
        }
    }

    /**
     * Builds a one-key object whose value is the floor price as a string. For example, a
     * floorPriceCpm of 1.5 becomes "1.5" under "floorPriceCpm".
     */
    private static String generateNeftaInsightsJson(AdRequestEntry adRequestEntry) {
        Map<String, String> neftaInsightsMap = new HashMap<>();

        neftaInsightsMap.put("floorPriceCpm", String.valueOf(adRequestEntry.floorPriceCpm));

        return JsonUtils.toJsonString(neftaInsightsMap);
    }

    private static void initSdkInner(boolean enableVerboseLogs, Activity activity, String neftaKey, String optimizedPlacements) {
        try {
            // Adapter start-up is asynchronous: success is reported later through
            // onNeftaInitialized, not by this method.
            AdSdk.debugLogsEnabled = enableVerboseLogs;

            NeftaMediationAdapter.InitWithAppId(activity.getApplicationContext(), neftaKey, NeftaMaxPlugin::onNeftaInitialized);

            Map<String, Boolean> optimizedPlacementsMap = JsonUtils.toStringBooleanMap(optimizedPlacements);
            // Keys are the lowercase enum names, "interstitial" and "rewarded". A missing key or
            // any value other than true counts as not optimized. For example,
            // {"interstitial":true} sets interstitialLogic to 2 and rewardedLogic to 3.
            boolean interstitialIsOptimized = Boolean.TRUE.equals(optimizedPlacementsMap.get(AdType.INTERSTITIAL.name().toLowerCase(Locale.ROOT)));
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] interstitial isOptimized with value: " + interstitialIsOptimized);
            int previousLogic = AdSdk.interstitialLogic;
            // 1 means the logic has not been set yet
            if (previousLogic != 1) {
                // The warning is only informative: the value is overwritten below in any case.
                AdSdk.logWarning("Setting Interstitial Logic after it was already set to " + LogicNames.nameOf(previousLogic));
            }
            AdSdk.interstitialLogic = interstitialIsOptimized ? 2 : 3;

            boolean rewardedIsOptimized = Boolean.TRUE.equals(optimizedPlacementsMap.get(AdType.REWARDED.name().toLowerCase(Locale.ROOT)));
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] rewarded isOptimized with value: " + rewardedIsOptimized);
            previousLogic = AdSdk.rewardedLogic;
            if (previousLogic != 1) {
                AdSdk.logWarning("Setting Rewarded Logic after it was already set to " + LogicNames.nameOf(previousLogic));
            }
            AdSdk.rewardedLogic = rewardedIsOptimized ? 2 : 3;

            // Both subscribers are registered under the "nefta" type, one for each supported ad
            // type, matching the two types resolveInsights serves.
            ExternalMediationSubscriberRegistry.register(AdType.INTERSTITIAL, EXTERNAL_MEDIATION_SUBSCRIBER_TYPE, new NeftaMaxInterstitialMediationSubscriber());
            ExternalMediationSubscriberRegistry.register(AdType.REWARDED, EXTERNAL_MEDIATION_SUBSCRIBER_TYPE, new NeftaMaxRewardedMediationSubscriber());

        } catch (Exception exception) {
            // An exception skips every step after the one that threw, so the logic values or
            // subscribers may be left unset. The failure is reported to the mediator listener
            // rather than rethrown.
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nefta Plugin init error", exception);
            if (mediatorEventsListener != null) {
                mediatorEventsListener.OnInitializationFailure(exception.getMessage());
            } else {
                Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nefta events listener is null, cannot report initialization failure");
            }
        }
    }

    private static void onNativeInitialized(InitResult initResult) {
        Log.i(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nefta initialized with nuid: " + initResult.nuid);
        // The flag is set before the listener is told, so a listener that calls resolveInsights
        // right away is served normally.
        isInitialized = true;
        if (mediatorEventsListener != null) {
            mediatorEventsListener.OnInitializationSucceeded();
        } else {
            Log.w(LOG_TAG, "[NATIVE][SOLROLOR-ADS] Nefta events listener is null, cannot report initialization success");
        }
    }
}
