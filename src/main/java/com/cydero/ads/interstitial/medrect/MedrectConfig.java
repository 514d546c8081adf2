package com.cydero.ads.interstitial.medrect;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * How the medrect dialog behaves: whether it closes by itself, whether it offers to remove ads,
 * and how long before it can be (or is) closed.
 */
public class MedrectConfig {
    public final boolean autoDismiss;
    public final boolean removeAdsEnabled;
    public final int timeoutMillis;

    public MedrectConfig(boolean autoDismiss, boolean removeAdsEnabled, int timeoutMillis) {
        this.autoDismiss = autoDismiss;
        this.removeAdsEnabled = removeAdsEnabled;
        this.timeoutMillis = timeoutMillis;
    }

    public static MedrectConfig fromResources(Context context) {
        JarableResources resources = new JarableResources(context);
        return new MedrectConfig(
                resources.getBoolean("cydero.ads_config_medrect_autodismiss.enabled"),
                resources.getBoolean("cydero.ads_config_medrect_removeads.enabled"),
                resources.getInteger("cydero.ads_config_medrect_timeout.millis"));
    }
}
