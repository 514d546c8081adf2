// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): a
// rewarded interstitial (its load: LoadAdConfigBuilder), shown as the shared full-screen view
// over the activity in front, which when closed completes the ad and closes it.
package com.facebook.ads;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import standin.StandInAd;

public class RewardedInterstitialAd implements Ad {
    private final String placementId;
    private LoadAdConfigBuilder config;
    private boolean loaded;

    public RewardedInterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadAdConfigBuilder();
    }

    public void loadAd(LoadAdConfigBuilder config) {
        this.config = config;
        config.load(this, "rewarded", placementId, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        StandInAd.log("Meta", "show rewarded placement=" + placementId);
        if (!loaded) return false;
        loaded = false;
        RewardedInterstitialAdExtendedListener shown = (RewardedInterstitialAdExtendedListener) config.listener;
        StandInAd.show(UnityPlayer.currentActivity, "Meta", placementId, () -> shown.onAdClicked(this), () -> {
            shown.onRewardedInterstitialCompleted();
            shown.onRewardedInterstitialClosed();
        });
        // Meta logs the impression once the ad is on screen, after show() has returned.
        StandInAd.later(() -> shown.onLoggingImpression(this));
        return true;
    }

    public void destroy() {
        if (config != null) config.listener = null;
    }
}
