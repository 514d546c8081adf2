/*
 * Extends the Unity Ads MoPub adapter, posting an analytics event tagged Applifier and
 * INTERSTITIAL after each adapter call or Unity Ads callback it overrides. Readiness counts as
 * load success, start as the impression and finish as the dismissal. Any error counts as a load
 * failure. The display event comes from showInterstitial, separate from the start callback.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.android.mopub.UnityAdsMopubEvents;

import java.util.Map;

public class ApplifierCustomEventInterstitial extends UnityAdsMopubEvents {
    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {
        super.loadInterstitial(context, customEventInterstitialListener,
                localExtras, serverExtras);
        // Posted after the adapter's load returns, so an exception thrown from it skips the event.
        postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
    }

    @Override
    protected void showInterstitial() {
        super.showInterstitial();
        postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
    }

    @Override
    public void onUnityAdsReady(String zoneId) {
        // Posted for whichever zoneId reports ready; the zone is neither checked nor recorded.
        super.onUnityAdsReady(zoneId);
        postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
        super.onUnityAdsStart(zoneId);
        postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
        super.onUnityAdsFinish(zoneId, finishState);
        // Recorded as a dismissal for every finishState, so all finish states look alike in the
        // events.
        postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String zoneId) {
        super.onUnityAdsError(unityAdsError, zoneId);
        // Every Unity Ads error is logged as a load failure with NO_AD_READY, whatever its kind or
        // whenever it occurs.
        postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.NO_AD_READY);
    }

    protected void postEvent(EventType eventType, AdFailureReason failureReason) {
        AdEventManager.postEvent(eventType, failureReason,
                AdNetwork.Applifier, AdType.INTERSTITIAL, false);
    }
}
