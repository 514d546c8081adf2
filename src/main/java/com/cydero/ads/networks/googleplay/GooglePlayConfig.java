package com.cydero.ads.networks.googleplay;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * Google Play (AdMob) ad unit ids for banners and interstitials.
 */
public class GooglePlayConfig {
    public String bannerId;
    public String interstitialId;

    public GooglePlayConfig(String bannerId, String interstitialId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
    }

    /** The ids a MoPub custom event's server extras give; one they lack is the fallback's. */
    public GooglePlayConfig(String bannerId, String interstitialId, GooglePlayConfig fallback) {
        this(bannerId != null ? bannerId : fallback.bannerId,
                interstitialId != null ? interstitialId : fallback.interstitialId);
    }

    public static GooglePlayConfig fromResources(Context context) {
        JarableResources resources = new JarableResources(context);
        return new GooglePlayConfig(
                resources.getString("cydero.ads_config.network.googleplay_banner.id"),
                resources.getString("cydero.ads_config.network.googleplay_interstitial.id"));
    }
}
