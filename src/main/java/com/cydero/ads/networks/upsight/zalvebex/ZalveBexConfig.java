/*
 * Holds one app ID string, given directly to the constructor or read by fromResources from the
 * resource entry cydero.ads_config.network.fuse_powered_app.id through JarableResources.
 */
package com.cydero.ads.networks.upsight.zalvebex;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * Holds the app ID that ZalveBexIncentivizedProvider passes to FuseSDK.init.
 */
public class ZalveBexConfig {

    private String appId;

    public ZalveBexConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return this.appId;
    }

    public static ZalveBexConfig fromResources(Context context) {
        JarableResources resources = new JarableResources(context);
        // The key is looked up by name at runtime, so the entry must be present in the app's
        // resources.
        String appId = resources.getString("cydero.ads_config.network.fuse_powered_app.id");
        return new ZalveBexConfig(appId);
    }
}
