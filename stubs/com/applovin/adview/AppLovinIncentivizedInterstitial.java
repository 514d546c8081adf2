// Stand-in for AppLovin's SDK (an ad network, not rebuilt here; see README): the rewarded ad,
// which keeps the user id it is given.
package com.applovin.adview;

import android.content.Context;

import standin.StandInAd;

public class AppLovinIncentivizedInterstitial {
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) {
        StandInAd.log("AppLovin", "user id=" + userIdentifier);
    }
}
