// Stand-in for AppNexus's prebid for MoPub (an ad network, not rebuilt here; see README): prints
// each call that would reach the network.
package com.appnexus.prebid;

import android.app.Activity;

import com.mopub.mobileads.MoPubView;

import standin.StandInAd;

public class MoPubBidManager {
    public static void cacheBidsForPlacement(Activity activity, Integer placementId, Integer width, Integer height) {
        StandInAd.log("AppNexus", "cache bids placement=" + placementId + " size=" + width + "x" + height);
    }

    public static void setPreBidKeywords(MoPubView adView, Integer placementId, Integer width, Integer height) {
        StandInAd.log("AppNexus", "prebid keywords placement=" + placementId + " size=" + width + "x" + height);
    }

    public static void removePreBidKeywords(MoPubView adView) {
    }
}
