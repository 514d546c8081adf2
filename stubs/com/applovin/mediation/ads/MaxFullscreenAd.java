// Stand-in base of MAX's interstitial and rewarded ads (see ../../sdk/AppLovinSdk.java): a load
// answers with an ad for an ad unit that MAX was started with, no fill otherwise; a show puts the
// plain full-screen view up, or says the ad is not ready.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import standin.StandInAd;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Activity activity;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Map<String, String> extraParameters = new TreeMap<>();
    private final Map<String, Object> localExtraParameters = new TreeMap<>();
    private MaxAd loaded;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        load(adUnitId, format, null, extraParameters, localExtraParameters,
                ad -> listener.onAdLoaded(loaded = ad), error -> listener.onAdLoadFailed(adUnitId, error));
    }

    /** Answers a load later: an ad that carries the floor sent (a numeric extra parameter, as CPM), or no fill. */
    static void load(String adUnitId, MaxAdFormat format, String placement, Map<String, String> extra, Map<String, Object> local,
                     Consumer<MaxAd> onLoaded, Consumer<MaxError> onFailed) {
        StandInAd.log("MAX", "load " + format.getDisplayName().toLowerCase() + " unit=" + adUnitId
                + (placement == null ? "" : " placement=" + placement) + " extra=" + extra + " local=" + local);
        double floorCpm = 0;
        for (String value : extra.values()) {
            try {
                floorCpm = Double.parseDouble(value);
            } catch (NumberFormatException notTheFloor) {
                // another parameter
            }
        }
        MaxAd ad = new MaxAd(adUnitId, format, floorCpm / 1000);
        StandInAd.later(() -> {
            if (AppLovinSdk.declares(adUnitId)) onLoaded.accept(ad);
            else onFailed.accept(new MaxError(204, "No Fill"));
        });
    }

    void show(String placement, String customData) {
        StandInAd.log("MAX", "show " + format.getDisplayName().toLowerCase() + " unit=" + adUnitId + " placement=" + placement
                + (customData == null ? "" : " custom data=" + customData));
        MaxAd ad = loaded;
        if (ad == null) {
            listener.onAdDisplayFailed(new MaxAd(adUnitId, format, 0), new MaxError(-24, "Ad not ready"));
            return;
        }
        loaded = null;
        StandInAd.show(activity, "MAX", adUnitId, () -> listener.onAdClicked(ad), () -> {
            closed(ad);
            listener.onAdHidden(ad);
        });
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
    }

    /** What a closed ad gives before it is hidden. */
    void closed(MaxAd ad) {
    }
}
