// Stand-in for Nefta's MAX adapter (Nefta, an ad-insights service that is not rebuilt here; see
// ../../../../standin/StandInAd.java), over the Nefta core stand-ins in unnamed/ (AdSdk): starts
// with a non-empty app id and a user id kept until consent changes, learns from MAX the CPM that
// each ad type last loaded at, and answers insights with it as the floor.
package com.applovin.mediation.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxFullscreenAd;

import java.util.UUID;

import standin.StandInAd;
import unnamed.AdRequestEntry;
import unnamed.AdSdk;
import unnamed.GetInsightsListener;
import unnamed.InitCallback;
import unnamed.InitResult;
import unnamed.ResolvedInsights;
import unnamed.SdkCache;

public class NeftaMediationAdapter {
    private static final int INTERSTITIAL_LOGIC = 4;
    private static final int REWARDED_LOGIC = 8;

    public static void InitWithAppId(Context context, String appId, InitCallback callback) {
        StandInAd.log("Nefta", "init app=" + appId);
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("Nefta app id is empty");
        SharedPreferences preferences = context.getSharedPreferences("nefta", Context.MODE_PRIVATE);
        AdSdk.instance = new AdSdk(preferences.edit());
        String nuid = preferences.getString("nuid", UUID.randomUUID().toString());
        AdSdk.instance.preferencesEditor.putString("nuid", nuid).apply();
        StandInAd.later(() -> callback.onInitialized(new InitResult(nuid)));
    }

    /** Logic 4 asks for the interstitial's insight, 8 for the rewarded ad's. */
    public static void GetInsights(int logic, AdRequestEntry previous, GetInsightsListener listener) {
        StandInAd.log("Nefta", "insights logic=" + logic + " previous=" + previous);
        SdkCache cache = AdSdk.instance.cache;
        ResolvedInsights insights = new ResolvedInsights();
        insights.interstitial = (AdRequestEntry) cache.firstEntry;
        insights.rewarded = (AdRequestEntry) cache.secondEntry;
        insights.insight = logic == INTERSTITIAL_LOGIC ? insights.interstitial : logic == REWARDED_LOGIC ? insights.rewarded : null;
        StandInAd.later(() -> listener.onInsights(insights));
    }

    public static void OnExternalMediationRequest(MaxFullscreenAd ad) {
        OnExternalMediationRequest(ad, null);
    }

    public static void OnExternalMediationRequest(MaxFullscreenAd ad, AdRequestEntry insight) {
        StandInAd.log("Nefta", "request unit=" + ad.getAdUnitId() + " insight=" + insight);
    }

    public static void OnExternalMediationRequestLoaded(MaxFullscreenAd ad, MaxAd loaded) {
        StandInAd.log("Nefta", "loaded unit=" + ad.getAdUnitId() + " revenue=" + loaded.getRevenue());
        AdRequestEntry learned = new AdRequestEntry(loaded.getRevenue() * 1000);
        if (loaded.getFormat() == MaxAdFormat.REWARDED) AdSdk.instance.cache.secondEntry = learned;
        else AdSdk.instance.cache.firstEntry = learned;
    }

    public static void OnExternalMediationRequestFailed(MaxFullscreenAd ad, MaxError error) {
        StandInAd.log("Nefta", "failed unit=" + ad.getAdUnitId() + " error=" + error.getCode());
    }

    public static void OnExternalMediationClick(MaxAd ad) {
        StandInAd.log("Nefta", "click unit=" + ad.getAdUnitId());
    }

    public static void OnExternalMediationImpression(MaxAd ad) {
        StandInAd.log("Nefta", "impression unit=" + ad.getAdUnitId() + " revenue=" + ad.getRevenue());
    }
}
