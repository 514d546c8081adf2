/*
 * Extends the AppLovin adapter for MoPub and posts an AppLovin interstitial analytics event after
 * each lifecycle call it overrides. Load requests, received ads, receive failures and shows are
 * recorded. Each override runs the adapter's code first and then posts.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.content.Context;

import com.applovin.mopub.AppLovinInterstitialAdapter;
import com.applovin.sdk.AppLovinAd;
import com.mopub.mobileads.CustomEventInterstitial;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.Map;

public class AppLovinCustomEventInterstitial extends AppLovinInterstitialAdapter {
    @Override
    public void loadInterstitial(Context context,
                                 CustomEventInterstitial.CustomEventInterstitialListener interstitialListener,
                                 Map<String, Object> localExtras,
                                 Map<String, String> serverExtras) {
        super.loadInterstitial(context, interstitialListener,
                localExtras, serverExtras);
        // Posted only after the adapter's load call returns without throwing.
        postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();
        // A single show records both a display and an impression, back to back.
        postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
        postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        super.adReceived(appLovinAd);
        // Load success is tied to the ad actually arriving, not to the request.
        postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The numeric errorCode is not mapped; every receive failure is logged with NO_AD_READY.
        super.failedToReceiveAd(errorCode);
        postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.NO_AD_READY);
    }

    // Logger methods
    protected void postEvent(EventType eventType, AdFailureReason failureReason) {
        AdEventManager.postEvent(eventType, failureReason,
                AdNetwork.AppLovin, AdType.INTERSTITIAL, false);
    }
}
