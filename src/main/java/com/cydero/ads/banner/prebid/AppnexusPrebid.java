/*
 * Calls the AppNexus MoPubBidManager for one configured placement at a fixed 320x50 size, either
 * to cache bids for an activity or to attach and remove prebid keywords on a MoPubView.
 */
package com.cydero.ads.banner.prebid;

import android.app.Activity;

import com.appnexus.prebid.MoPubBidManager;
import com.mopub.mobileads.MoPubView;
import com.cydero.ads.networks.appnexus.AppnexusConfig;

public class AppnexusPrebid {
    private AppnexusConfig config;
    /**
     * This fixed size goes with every bid-manager call, and nothing in the class changes it.
     */
    private Integer bannerHeight = 50;
    private Integer bannerWidth = 320;

    public AppnexusPrebid(AppnexusConfig config) {
        this.config = config;
    }

    public Integer getBannerHeight() {
        return bannerHeight;
    }
    public Integer getBannerWidth() {
        return bannerWidth;
    }

    public void setPreBidKeywords(MoPubView adView) {
        // Without a placement id, no call is made and the view gets no keywords.
        if (config.hasPlacementId()) {
            MoPubBidManager.setPreBidKeywords(adView, config.placementIdToInt(), getBannerWidth(), getBannerHeight());
        }
    }

    public void removePreBidKeywords(MoPubView adView) {
        MoPubBidManager.removePreBidKeywords(adView);
    }

    public void cacheBidsForPlacement(Activity activity) {
        MoPubBidManager.cacheBidsForPlacement(activity,
                                                config.placementIdToInt(),
                                                getBannerWidth(),
                                                getBannerHeight());
    }
}
