// Stand-in for MoPub's SDK (an ad network, not rebuilt here; see README): a full-screen ad. A load
// answers on the main looper: through the custom event that MoPubAdServer names for the ad unit, which
// also shows it; else ready for a non-empty ad unit id, no fill otherwise, and a show puts the
// stand-in's full-screen view over the activity, and closing it dismisses the ad.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.network.ImpressionsEmitter;

import java.util.HashMap;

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
    private CustomEventInterstitial customEvent;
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
        // The keywords only reach the log in this stub, whereas MoPub sends them with its ad
        // request for targeting.
        StandInAd.log("MoPub", "load interstitial unit=" + adUnitId + " keywords=" + keywords);
        StandInAd.later(() -> {
            if (destroyed) return;
            String className = MoPubAdServer.customEvent(adUnitId);
            if (className != null) {
                loadCustomEvent(className);
                return;
            }
            ready = adUnitId != null && !adUnitId.isEmpty();
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    private void loadCustomEvent(String className) {
        customEvent = MoPubAdServer.create(className, CustomEventInterstitial.class);
        if (customEvent == null) {
            listener.onInterstitialFailed(this, MoPubErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        customEvent.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                ready = true;
                listener.onInterstitialLoaded(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                listener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
            }

            @Override
            public void onInterstitialShown() {
                shown();
            }

            @Override
            public void onInterstitialClicked() {
                listener.onInterstitialClicked(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialDismissed() {
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }, new HashMap<>(), MoPubAdServer.serverExtras(adUnitId));
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        StandInAd.log("MoPub", "show interstitial unit=" + adUnitId);
        if (customEvent != null) {
            customEvent.showInterstitial();
            return true;
        }
        StandInAd.show(activity, "MoPub", adUnitId,
                () -> listener.onInterstitialClicked(this),
                () -> listener.onInterstitialDismissed(this));
        shown();
        return true;
    }

    private void shown() {
        listener.onInterstitialShown(this);
        ImpressionsEmitter.send(adUnitId);
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        if (customEvent != null) customEvent.onInvalidate();
    }
}
