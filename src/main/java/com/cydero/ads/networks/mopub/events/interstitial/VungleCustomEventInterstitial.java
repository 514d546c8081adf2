/*
 * Extends MoPub's Vungle interstitial adapter, posting an analytics event tagged Vungle and
 * INTERSTITIAL after each adapter call or Vungle callback it overrides. Each override lets the
 * adapter act first and then posts the event.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.VungleInterstitial;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.Map;

public class VungleCustomEventInterstitial extends VungleInterstitial {
    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {
        super.loadInterstitial(context, customEventInterstitialListener,
                localExtras, serverExtras);
        postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
    }

    @Override
    protected void showInterstitial() {
        super.showInterstitial();
        postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        super.onAdPlayableChanged(isAdPlayable);
        // Posted for both values of isAdPlayable, so a change to not playable is also recorded as
        // a load success.
        postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
    }

    @Override
    public void onAdUnavailable(String message) {
        super.onAdUnavailable(message);
        // The message is not inspected; every unavailability is a load failure with
        // NO_AD_AVAILABLE.
        postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.NO_AD_AVAILABLE);
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView) {
        super.onAdEnd(wasSuccessfulView);
        // Recorded as a dismissal whether or not wasSuccessfulView is true.
        postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE);
    }

    @Override
    public void onAdStart() {
        super.onAdStart();
        // The impression is tied to playback start, separate from the display event posted in
        // showInterstitial.
        postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
    }

    // Logger methods
    protected void postEvent(EventType eventType, AdFailureReason failureReason) {
        AdEventManager.postEvent(eventType, failureReason,
                AdNetwork.Vungle, AdType.INTERSTITIAL, false);
    }
}
