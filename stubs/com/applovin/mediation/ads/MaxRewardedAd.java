// Stand-in for MAX's rewarded ad (see MaxFullscreenAd): one per ad unit; closing it rewards the
// user with MAX's default reward (no label, amount 0), as no reward is set up for the ad unit.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> byAdUnit = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return byAdUnit.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity));
    }

    public void showAd(String placement, String customData) {
        show(placement, customData);
    }

    @Override
    void closed(MaxAd ad) {
        ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("", 0));
    }
}
