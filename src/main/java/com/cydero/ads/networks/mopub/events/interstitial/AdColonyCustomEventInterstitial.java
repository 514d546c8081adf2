/*
 * Extends MoPub's AdColony interstitial adapter so each lifecycle step also posts an analytics
 * event through AdEventManager. Every override calls the adapter's own method and posts an event
 * tagged AdColony and INTERSTITIAL, always with failure reason NONE. Load requests, display,
 * impression and dismissal are recorded this way.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.content.Context;

import com.jirbo.adcolony.AdColonyAd;
import com.mopub.mobileads.AdColonyInterstitial;
import com.mopub.mobileads.CustomEventInterstitial;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.Map;

public class AdColonyCustomEventInterstitial extends AdColonyInterstitial {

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
        // Load success is only reported once the ad is shown
        postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
        // Display is posted right after the success event, so each show records both, in that
        // order.
        postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        super.onAdColonyAdStarted(adColonyAd);
        postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        // Unlike the other callbacks, the event is posted before the adapter handles the finished
        // attempt.
        postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE);
        super.onAdColonyAdAttemptFinished(adColonyAd);
    }

    // Logger methods
    protected void postEvent(EventType eventType, AdFailureReason failureReason) {
        // Every event from this class goes out with the same network and ad type, so only the
        // event and the reason vary.
        AdEventManager.postEvent(eventType, failureReason,
                AdNetwork.AdColony, AdType.INTERSTITIAL, false);
    }
}
