// Stand-in for MAX's rewarded-ad callbacks (see ../sdk/AppLovinSdk.java).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
