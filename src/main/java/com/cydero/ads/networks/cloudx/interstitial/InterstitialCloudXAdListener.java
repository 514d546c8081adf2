/*
 * Turns CloudX SDK interstitial and revenue callbacks into calls on an
 * IInterstitialEventsListener, each tagged with the adProviderId fixed at construction. Ad objects
 * and errors are first converted to strings by CloudXMediator's helpers. Click and hide forward
 * only the id, and a paid-revenue callback is forwarded as an impression. Every forward is skipped
 * when the events listener is null, but logging and string building still run.
 * InterstitialCloudXMediator registers one instance as both the ad listener and the revenue
 * listener of each ad it creates.
 */
package com.cydero.ads.networks.cloudx.interstitial;

import android.util.Log;

import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.networks.cloudx.CloudXMediator;

import io.cloudx.sdk.CloudXAd;
import io.cloudx.sdk.CloudXAdRevenueListener;
import io.cloudx.sdk.CloudXError;
import io.cloudx.sdk.CloudXInterstitialListener;

import unnamed.IdStrings;

public class InterstitialCloudXAdListener implements CloudXInterstitialListener, CloudXAdRevenueListener
{
    private static final String LOG_TAG = "IntCloudXListener";

    /**
     * May be null, so each callback checks it before forwarding. It is whatever listener the
     * mediator held when the ad was created.
     */
    private final IInterstitialEventsListener interstitialEventsListener;
    /**
     * Sent with every event so the receiver can tell which provider request a callback belongs to.
     * It cannot change for this instance.
     */
    private final String adProviderId;

    public InterstitialCloudXAdListener(IInterstitialEventsListener interstitialEventsListener, String adProviderId)
    {
        this.interstitialEventsListener = interstitialEventsListener;
        this.adProviderId = adProviderId;
    }

    // CloudXInterstitialListener implementation ===============================================================================================
    @Override
    public void onAdLoaded(CloudXAd cloudXAd) {
        // The ad string is built before the null check, so conversion runs even when no one is
        // listening.
        String adString = CloudXMediator.generateCloudXAdJSonString(cloudXAd);
        CallPrintStatement("OnAdLoaded");
        if (interstitialEventsListener!=null)
        {
            interstitialEventsListener.OnInterstitialLoaded(adString, adProviderId);
        }
    }

    /**
     * A load failure has no ad object, so the error string is built from the unit id the SDK
     * passes in.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, CloudXError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnAdLoadFailed was invoked for adProviderId: "+ adProviderId);

        String errorString = CloudXMediator.generateCloudXErrorJsonString(adUnitId, error);
        if (interstitialEventsListener!=null)
        {
            interstitialEventsListener.OnInterstitialLoadFailed(errorString, adProviderId);
        }
    }

    @Override
    public void onAdDisplayed(CloudXAd cloudXAd) {
        String adString = CloudXMediator.generateCloudXAdJSonString(cloudXAd);
        CallPrintStatement("OnAdDisplayed");
        if (interstitialEventsListener!=null)
        {
            interstitialEventsListener.OnInterstitialShown(adString, adProviderId);
        }
    }

    /**
     * Here the unit id is read from the ad that failed to display.
     */
    @Override
    public void onAdDisplayFailed(CloudXAd cloudXAd, CloudXError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdDisplayFailed was invoked for adProviderId: "+ adProviderId);

        String errorString = CloudXMediator.generateCloudXErrorJsonString(cloudXAd.getAdUnitId(), error);
        if (interstitialEventsListener!=null)
        {
            interstitialEventsListener.OnInterstitialShowFailed(errorString, adProviderId);
        }
    }

    /**
     * Click and hide carry no ad string, only the provider id.
     */
    @Override
    public void onAdClicked(CloudXAd cloudXAd) {
        CallPrintStatement("OnAdClicked");
        if (interstitialEventsListener!=null)
        {
            interstitialEventsListener.OnInterstitialClicked(adProviderId);
        }
    }

    @Override
    public void onAdHidden(CloudXAd cloudXAd) {
        CallPrintStatement("OnAdHidden");
        if (interstitialEventsListener!=null)
        {
            interstitialEventsListener.OnInterstitialDismissed(adProviderId);
        }
    }

    // CloudXAdRevenueListener implementation ==================================================================================================
    @Override
    public void onAdRevenuePaid(CloudXAd cloudXAd) {
        // Paid revenue reaches the events listener as an impression, with the ad string attached.
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdRevenuePaid was invoked for adProviderId: "+ adProviderId);

        String adString = CloudXMediator.generateCloudXAdJSonString(cloudXAd);
        if (interstitialEventsListener!=null)
        {
            interstitialEventsListener.OnInterstitialImpression(adString, adProviderId);
        }
    }

    /**
     * Builds the shared prefix plus the event name and hands it to IdStrings.appendAndLog together
     * with adProviderId and LOG_TAG. Load, display, click and hide use it, while the failure and
     * revenue callbacks call Log.d directly.
     */
    private void CallPrintStatement(String eventName)
    {
        StringBuilder stringBuilder = new StringBuilder("[NATIVE][SOLROLOR-ADS] ");
        stringBuilder.append(eventName);
        stringBuilder.append(" was invoked for adProviderId: ");
        IdStrings.appendAndLog(adProviderId, LOG_TAG, stringBuilder);
    }
}
