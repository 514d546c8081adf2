// Stand-in for AppLovin MAX (an ad network that is not rebuilt here; see
// ../../../standin/StandInAd.java): starts with a non-empty SDK key and keeps the ad units it was
// started with; the configuration is there once it has started. The older SDK's calls that the
// legacy AppLovinProvider makes (initializeSdk, getAdService) are here too.
package com.applovin.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.StandInAd;

public class AppLovinSdk {
    public static final int VERSION_CODE = 13020000;
    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();
    private AppLovinSdkConfiguration configuration;
    private List<String> adUnitIds = Collections.emptyList();
    private Context context;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static void initializeSdk(Context context) {
        StandInAd.log("AppLovin", "initialize");
    }

    public static AppLovinSdk getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    /** Whether MAX was started with this ad unit, which it serves only then. */
    public static boolean declares(String adUnitId) {
        return instance.adUnitIds.contains(adUnitId);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        StandInAd.log("MAX", "initialize key=" + config.sdkKey + " provider=" + config.mediationProvider
                + " ad units=" + config.adUnitIds + " segments=" + config.segments);
        StandInAd.later(() -> {
            adUnitIds = config.adUnitIds;
            configuration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
            listener.onSdkInitialized(configuration);
        });
    }

    public void showMediationDebugger() {
        StandInAd.log("MAX", "mediation debugger");
        StandInAd.show((Activity) context, "MAX", "mediation debugger", null, () -> { });
    }
}
