package com.cydero.ads.networks.vungle;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * Configuration for Vungle
 */
public class VungleConfig {

    private String appId;

    public VungleConfig(String appId) {
        this.appId = appId;
    }

    /**
     * Get the Vungle Application ID
     * @return The Vungle Application ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Create a new VungleConfig from the given resources
     * @param context The Context
     * @return A new VungleConfig
     */
    public static VungleConfig fromResources(Context context) {
        // Reads the Vungle app ID resource. VungleInterstitialProvider uses it only when the
        // server extras carry no app ID.
        JarableResources jarableResources = new JarableResources(context);
        String appId = jarableResources.getString("cydero.ads_config.network.vungle_app.id");
        return new VungleConfig(appId);
    }
}
