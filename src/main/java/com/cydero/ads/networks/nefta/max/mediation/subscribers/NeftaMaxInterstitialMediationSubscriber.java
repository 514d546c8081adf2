/*
 * Forwards the lifecycle of a MAX interstitial ad (request, load, load failure, impression, click)
 * to the static hooks on NeftaMediationAdapter, logging each call under one tag. The only state it
 * touches is the insights store in NeftaMaxPlugin, keyed by AdType.INTERSTITIAL and the
 * adProviderId. OnRequest reads from that store only for floor-price requests, and OnRequestLoaded
 * deletes the entry once the load has been reported. Because of this, OnRequest and
 * OnRequestLoaded for one provider id must use the same adProviderId string.
 */
package com.cydero.ads.networks.nefta.max.mediation.subscribers;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapters.NeftaMediationAdapter;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cydero.ads.mediation.subscribers.IExternalMediationSubscriber;
import com.cydero.ads.models.AdType;
import com.cydero.ads.networks.nefta.max.NeftaMaxPlugin;

import unnamed.AdRequestEntry;

/**
 * Holds no per-ad state, so one instance can serve any number of interstitial ad units.
 */
public class NeftaMaxInterstitialMediationSubscriber implements IExternalMediationSubscriber<MaxInterstitialAd, MaxAd, MaxError> {

    private static final String LOG_TAG = "NeftaMaxIMS";


    @Override
    public void OnClick(MaxAd ad) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnClick invoked for MaxInterstitialAd with adUnitId: "
                + ad.getAdUnitId());
        NeftaMediationAdapter.OnExternalMediationClick(ad);
    }

    @Override
    public void OnImpression(MaxAd ad) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnImpression invoked for MaxInterstitialAd with adUnitId: "
                + ad.getAdUnitId());
        NeftaMediationAdapter.OnExternalMediationImpression(ad);
    }

    @Override
    public void OnRequest(MaxInterstitialAd externalMediationAdObject, String adProviderId, boolean isFloorPriceRequest) {
        String adUnitId = externalMediationAdObject.getAdUnitId();
        // A floor-price request passes stored insights to the adapter, and a plain request uses
        // the overload that takes none.
        if (isFloorPriceRequest) {
            // The key pairs the fixed INTERSTITIAL type with the caller's provider id, so a
            // rewarded entry with the same id is never read here. A null result is printed as
            // "null" in the log and passed on unchanged.
            AdRequestEntry adInsight = NeftaMaxPlugin.getInsights(AdType.INTERSTITIAL, adProviderId);
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnRequest invoked for MaxInterstitialAd with " +
                    "adProviderId: " + adProviderId + ", adUnitId: " + adUnitId + ", adInsight that " +
                    "will be passed: " + adInsight);

            NeftaMediationAdapter.OnExternalMediationRequest(externalMediationAdObject, adInsight);
        }
        else {
            Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnRequest invoked for MaxInterstitialAd with " +
                    "adProviderId: " + adProviderId + ", adUnitId: " + adUnitId + ", no floor price " +
                    "used.");
            NeftaMediationAdapter.OnExternalMediationRequest(externalMediationAdObject);
        }
    }

    @Override
    public void OnRequestFailed(MaxInterstitialAd ad, MaxError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnRequestFailed invoked for MaxInterstitialAd with " +
                "adUnitId: " + ad.getAdUnitId());
        // The insights entry is left untouched here; only a successful load removes it.
        NeftaMediationAdapter.OnExternalMediationRequestFailed(ad, error);
    }

    @Override
    public void OnRequestLoaded(MaxInterstitialAd externalMediationAdObject, MaxAd ad, String adProviderId) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnRequestLoaded invoked for MaxInterstitialAd with " +
                "adUnitId: " + externalMediationAdObject.getAdUnitId());
        // The adapter is told about the load before the insights are removed.
        NeftaMediationAdapter.OnExternalMediationRequestLoaded(externalMediationAdObject, ad);
        NeftaMaxPlugin.removeInsights(AdType.INTERSTITIAL, adProviderId);
    }

}
