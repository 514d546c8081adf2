/*
 * Extends MoPub's Tapjoy interstitial adapter so that an analytics event tagged Tapjoy and
 * INTERSTITIAL is posted after each adapter call or Tapjoy placement callback. Content ready marks
 * load success and a request failure marks load failure. showInterstitial marks the display,
 * content show marks the impression and content dismiss marks the dismissal.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TapjoyInterstitial;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;

import java.util.Map;

public class TapjoyCustomEventInterstitial extends TapjoyInterstitial {
    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {
        super.loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);
        // Posted after the adapter's load returns, so the request event follows whatever the
        // adapter does synchronously.
        postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        super.onContentReady(tjPlacement);
        postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE);
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        super.onRequestFailure(tjPlacement, tjError);
        // The TJError is not examined; each request failure is recorded as NO_AD_AVAILABLE.
        postEvent(EventType.AD_LOAD_FAILED, AdFailureReason.NO_AD_AVAILABLE);
    }

    @Override
    protected void showInterstitial() {
        super.showInterstitial();
        // Display is posted as soon as the show is asked for, while the impression waits for
        // Tapjoy's onContentShow.
        postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        super.onContentShow(tjPlacement);
        postEvent(EventType.AD_IMPRESSION, AdFailureReason.NONE);
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        super.onContentDismiss(tjPlacement);
        // Dismissal is posted after the adapter has handled Tapjoy's dismiss callback.
        postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE);
    }

    protected void postEvent(EventType eventType, AdFailureReason failureReason) {
        AdEventManager.postEvent(eventType, failureReason,
                AdNetwork.Tapjoy, AdType.INTERSTITIAL, false);
    }
}
