/*
 * Packages an ad unit id and an event name with a kind selector, so that one static call can run
 * later on whatever thread executes this Runnable. run() picks exactly one target by kind: 0 calls
 * doShowInterstitial, 1 calls showRewardedOnCurrentThread, and 2 goes to the companion listener
 * call. Every other value, including negatives, falls to the default branch.
 */
package unnamed;

import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.suggestedevents.ViewOnClickListener;
import com.cydero.ads.networks.cloudx.rewardedvideo.RewardedCloudXMediator;
import com.cydero.ads.networks.max.interstitial.InterstitialMaxMediator;

public final class AdEventRunnable implements Runnable {
    public final int kind;
    public final String adUnitId;
    public final String eventName;

    public AdEventRunnable(String adUnitId, String eventName, int kind) {
        this.kind = kind;
        this.adUnitId = adUnitId;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            InterstitialMaxMediator.doShowInterstitial(this.adUnitId, this.eventName);
            return;
        case 1:
            RewardedCloudXMediator.showRewardedOnCurrentThread(this.adUnitId, this.eventName);
            return;
        case 2:
            ViewOnClickListener.Companion.a(this.adUnitId, this.eventName);
            return;
        default:
            UserDataStore.a(this.adUnitId, this.eventName);
        }
    }
}
