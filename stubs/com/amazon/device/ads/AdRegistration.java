// Stand-in for Amazon Publisher Services' ad SDK (APS, an ad network that is not rebuilt here; see
// ../../../../standin/StandInAd.java): the app key it is started with and its test mode.
package com.amazon.device.ads;

import android.content.Context;

import standin.StandInAd;

public class AdRegistration {
    static Context context;

    public static void getInstance(String appKey, Context context) {
        StandInAd.log("APS", "init app=" + appKey);
        if (appKey == null || appKey.isEmpty()) throw new IllegalArgumentException("APS app key is empty");
        AdRegistration.context = context.getApplicationContext();
    }

    public static void enableTesting(boolean testing) {
        StandInAd.log("APS", "testing=" + testing);
    }
}
