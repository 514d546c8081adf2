// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): how an
// ad is to load (its listener, the bid), and the load itself, answered on the main looper after a
// short delay: an ad for a non-empty placement, the SDK's no-fill error (code 1001) otherwise.
package com.facebook.ads;

import standin.StandInAd;

public class LoadAdConfigBuilder {
    AdListener listener;
    private String bid;

    public LoadAdConfigBuilder withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfigBuilder withMediaCacheFlag(NativeAdBase.MediaCacheFlag flag) {
        return this;
    }

    public LoadAdConfigBuilder withPreloadedIconView(int width, int height) {
        return this;
    }

    public LoadAdConfigBuilder withBid(String bid) {
        this.bid = bid;
        return this;
    }

    public LoadAdConfigBuilder build() {
        return this;
    }

    /** Loads the ad; onLoaded runs before the listener hears of it. Nothing is heard once the listener is dropped. */
    void load(Ad ad, String kind, String placementId, Runnable onLoaded) {
        StandInAd.log("Meta", "load " + kind + " placement=" + placementId + " bid=" + bid);
        StandInAd.later(() -> {
            if (listener == null) return;
            if (placementId.isEmpty()) {
                listener.onError(ad, new AdError(1001, "No fill"));
            } else {
                onLoaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }
}
