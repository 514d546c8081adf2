/*
 * Relays every AppLovin MAX interstitial callback for one ad unit to the app's
 * IInterstitialEventsListener, and some of them also to the external mediation subscribers held by
 * InterstitialMaxMediator. Each callback logs first, then notifies subscribers where it does so,
 * then turns the MaxAd or MaxError into a JSON string through MaxMediator and forwards it with the
 * stored adProviderId. Only the load, load-failure, click and revenue callbacks reach subscribers;
 * display, display failure and hiding go to the listener alone. One instance serves as both ad
 * listener and revenue listener, so paid revenue is reported onward as an impression.
 */
package com.cydero.ads.networks.max.interstitial;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.networks.max.MaxMediator;

/**
 * InterstitialMaxMediator builds one instance for each ad unit and registers it on the ad passed
 * in, which is handed back to subscribers on load and on load failure.
 */
public class InterstitialMaxAdListener implements MaxAdListener, MaxAdRevenueListener {

    private static final String LOG_TAG = "MaxIntAdListener";
    /**
     * May be null; every callback checks it before forwarding. It is fixed when the ad is created,
     * so a listener set on the mediator later never reaches an existing ad's callbacks.
     */
    private final IInterstitialEventsListener interstitialEventsListener;
    private final String adProviderId;
    private final MaxInterstitialAd maxInterstitialAd;

    public InterstitialMaxAdListener(IInterstitialEventsListener listener, String adProviderId, MaxInterstitialAd maxInterstitialAd) {
        interstitialEventsListener = listener;
        this.adProviderId = adProviderId;
        this.maxInterstitialAd = maxInterstitialAd;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] OnAdLoaded was invoked for adProviderId: " + adProviderId);
        // Subscribers are found by the unit id the MaxAd reports and are told before the listener.
        InterstitialMaxMediator.notifySubscribers("OnRequestLoaded", maxAd.getAdUnitId(), callback -> callback.OnRequestLoaded(maxInterstitialAd, maxAd, adProviderId));
        String adJson = MaxMediator.generateMaxAdJSonString(maxAd);
        if (interstitialEventsListener != null)
            interstitialEventsListener.OnInterstitialLoaded(adJson, adProviderId);
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError maxError) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] OnAdLoadFailed was invoked for adProviderId: " + adProviderId);
        // A failed load has no MaxAd, so the unit id given by the callback keys both the
        // subscriber lookup and the error JSON.
        InterstitialMaxMediator.notifySubscribers("OnRequestFailed", unitId, callback -> callback.OnRequestFailed(maxInterstitialAd, maxError));

        String error = MaxMediator.generateMaxErrorJsonString(unitId, maxError);
        if (interstitialEventsListener != null)
            interstitialEventsListener.OnInterstitialLoadFailed(error, adProviderId);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] OnAdDisplayed was invoked for adProviderId: " + adProviderId);

        String adJson = MaxMediator.generateMaxAdJSonString(maxAd);
        if (interstitialEventsListener != null)
            interstitialEventsListener.OnInterstitialShown(adJson, adProviderId);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] onAdDisplayFailed was invoked for adProviderId: " + adProviderId);

        // The error JSON takes its unit id from the ad that failed to display.
        String error = MaxMediator.generateMaxErrorJsonString(maxAd.getAdUnitId(), maxError);
        if (interstitialEventsListener != null)
            interstitialEventsListener.OnInterstitialShowFailed(error, adProviderId);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] OnAdHidden was invoked for adProviderId: " + adProviderId);
        // A dismissal carries no ad JSON, only the provider id.
        if (interstitialEventsListener != null)
            interstitialEventsListener.OnInterstitialDismissed(adProviderId);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] OnAdClicked was invoked for adProviderId: " + adProviderId);
        InterstitialMaxMediator.notifySubscribers("OnClick", maxAd.getAdUnitId(), callback -> callback.OnClick(maxAd));
        if (interstitialEventsListener != null)
            interstitialEventsListener.OnInterstitialClicked(adProviderId);
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        Log.d(LOG_TAG, "[NATIVE][E2D-ADS] onAdRevenuePaid was invoked for adProviderId: " + adProviderId);
        // Revenue being paid is what this class treats as the impression, both for subscribers and
        // for the listener.
        InterstitialMaxMediator.notifySubscribers("OnImpression", maxAd.getAdUnitId(), callback -> callback.OnImpression(maxAd));

        String adJson = MaxMediator.generateMaxAdJSonString(maxAd);
        if (interstitialEventsListener != null)
            interstitialEventsListener.OnInterstitialImpression(adJson, adProviderId);
    }
}
