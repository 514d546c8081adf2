// Stand-in for MAX's rewarded ad (see MaxFullscreenAd): one per ad unit; closing it rewards the
// user with the reward set up for its ad unit on MAX's side (setReward, which the start script
// calls), else MAX's default reward (no label, amount 0).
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
    private static final Map<String, MaxReward> rewards = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return byAdUnit.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity));
    }

    /** Sets up an ad unit's reward on MAX's side (the start script calls it; the app doesn't). */
    public static void setReward(String adUnitId, String label, int amount) {
        rewards.put(adUnitId, new MaxReward(label, amount));
    }

    public void showAd(String placement, String customData) {
        show(placement, customData);
    }

    @Override
    void closed(MaxAd ad) {
        ((MaxRewardedAdListener) listener).onUserRewarded(ad, rewards.getOrDefault(getAdUnitId(), new MaxReward("", 0)));
    }
}
