/*
 * Holds the MoPub ad unit ids for the interstitial, banner and medrect slots, plus an AppNexus
 * placement number, all read from string resources. fromResources picks either the debug or the
 * release set of unit ids. The placement id comes from the same resource key in both modes.
 */
package com.cydero.ads.networks.mopub;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class MopubConfig {
    public String interstitialId;
    public String bannerId;
    public String medrectId;
    /**
     * Parsed once in the constructor, so a non-numeric or null resource string throws
     * NumberFormatException at construction rather than later.
     */
    public Integer appnexusPlacementId;

    public MopubConfig(
            String interstitialId,
            String bannerId,
            String medrectId,
            String appnexusPlacementId
    ) {
        this.interstitialId = interstitialId;
        this.bannerId = bannerId;
        this.medrectId = medrectId;
        this.appnexusPlacementId = Integer.parseInt(appnexusPlacementId);
    }

    /**
     * debugMode is unboxed, so it must not be null.
     */
    public static MopubConfig fromResources(Context context, Boolean debugMode) {
        JarableResources resources = new JarableResources(context);
        if (debugMode) {
            return new MopubConfig(
                    resources.getString("cydero.ads_config.network.mopub_interstitial.debug.id"),
                    resources.getString("cydero.ads_config.network.mopub_banner.debug.id"),
                    resources.getString("cydero.ads_config.network.mopub_medrect.debug.id"),
                    resources.getString("cydero.ads_config.network.mopub_appnexus_placement.id")
            );
        } else {
            return new MopubConfig(
                    resources.getString("cydero.ads_config.network.mopub_interstitial.id"),
                    resources.getString("cydero.ads_config.network.mopub_banner.id"),
                    resources.getString("cydero.ads_config.network.mopub_medrect.id"),
                    resources.getString("cydero.ads_config.network.mopub_appnexus_placement.id")
            );
        }
    }
}
