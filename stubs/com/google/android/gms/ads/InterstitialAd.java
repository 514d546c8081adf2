// Stand-in for Google Mobile Ads (an ad network, not rebuilt here; see README): the older SDK's
// full-screen ad; a load answers on the main looper (an ad for a non-empty ad unit id, no fill
// otherwise) and a show puts the stand-in's full-screen view over the activity.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

import standin.StandInAd;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAd.log("Google Mobile Ads", "load interstitial unit=" + adUnitId);
        StandInAd.later(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        StandInAd.log("Google Mobile Ads", "show interstitial unit=" + adUnitId);
        if (!loaded) return;
        loaded = false;
        StandInAd.show((Activity) context, "Google Mobile Ads", adUnitId, () -> listener.onAdLeftApplication(), () -> listener.onAdClosed());
        listener.onAdOpened();
    }
}
