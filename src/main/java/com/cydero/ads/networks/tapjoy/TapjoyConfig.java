/*
 * Holds the three Tapjoy settings, passed in directly or read by name from the app's string
 * resources through fromResources.
 */
package com.cydero.ads.networks.tapjoy;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * Tapjoy's SDK key and the names of the offer wall and app-launch placements.
 */
public class TapjoyConfig {
    public String apiKey;
    public String offerWallPlacement;
    public String appLaunchPlacement;

    public TapjoyConfig(String apiKey, String offerWallPlacement, String appLaunchPlacement) {
        this.apiKey = apiKey;
        this.offerWallPlacement = offerWallPlacement;
        this.appLaunchPlacement = appLaunchPlacement;
    }

    public static TapjoyConfig fromResources(Context context) {
        // A resource name the app does not define leaves that field null instead of failing, so
        // users of this config must cope with a missing key or placement.
        JarableResources resources = new JarableResources(context);
        return new TapjoyConfig(
                resources.getString("cydero.ads_config.network.tapjoy_api.key"),
                resources.getString("cydero.ads_config.network.tapjoy_offerwall.placement"),
                resources.getString("cydero.ads_config.network.tapjoy_applaunch.placement"));
    }
}
