// Stand-in for AppLovin's SDK (an ad network, not rebuilt here; see README): the older SDK's
// entry point, one instance per process.
package com.applovin.sdk;

import android.content.Context;

import standin.StandInAd;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
        StandInAd.log("AppLovin", "initialize");
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
