/*
 * Holds an AppLovin SDK key and an integer delay, and can build them from two named resource
 * entries read through JarableResources.
 */
package com.cydero.ads.networks.applovin;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class AppLovinConfig {

    public String sdkKey;
    public int delay;

    /**
     * Stores both values as given, with no checks; the fields are public, so callers can change
     * them later.
     */
    public AppLovinConfig(String sdkKey, int delay) {
        this.sdkKey = sdkKey;
        this.delay = delay;
    }

    public static AppLovinConfig fromResources(final Context context) {
        JarableResources jarableResources = new JarableResources(context);

        // AppLovin SDK key
        final String sdkKey = jarableResources.getString(
                "cydero.ads_config.network.applovin_sdk.key"
        );
        final int delay = jarableResources.getInteger(
                "cydero.ads_config.network.applovin_delay"
        );

        return new AppLovinConfig(sdkKey, delay);
    }
}
