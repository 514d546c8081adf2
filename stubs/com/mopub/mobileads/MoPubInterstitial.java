// Stand-in for MoPub's SDK (an ad network, not rebuilt here; see README): a full-screen ad. A load
// answers on the main looper: ready for a non-empty ad unit id, no fill otherwise; a show puts the
// stand-in's full-screen view over the activity, and closing it dismisses the ad.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.network.ImpressionsEmitter;

import standin.StandInAd;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private String keywords;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAd.log("MoPub", "load interstitial unit=" + adUnitId + " keywords=" + keywords);
        StandInAd.later(() -> {
            if (destroyed) return;
            ready = adUnitId != null && !adUnitId.isEmpty();
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        StandInAd.log("MoPub", "show interstitial unit=" + adUnitId);
        StandInAd.show(activity, "MoPub", adUnitId,
                () -> listener.onInterstitialClicked(this),
                () -> listener.onInterstitialDismissed(this));
        listener.onInterstitialShown(this);
        ImpressionsEmitter.send(adUnitId);
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
