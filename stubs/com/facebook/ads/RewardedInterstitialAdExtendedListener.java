// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): a
// rewarded interstitial's listener.
package com.facebook.ads;

public interface RewardedInterstitialAdExtendedListener extends AdListener {
    void onRewardedInterstitialCompleted();

    void onRewardedInterstitialClosed();

    void onRewardedInterstitialActivityDestroyed();
}
