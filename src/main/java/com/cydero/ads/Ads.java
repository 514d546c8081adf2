package com.cydero.ads;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.cydero.ads.manager.impls.AdManagerConfigImpl;
import com.cydero.ads.manager.impls.AdManagerImpl;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.utils.analytics.AdEventListener;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.iap.IapObserver;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.unity.UnityActivityManager;

/**
 * The older ad layer's entry point: holds what the providers read (application, config from the
 * app's resources, keyword store, debug flag) and hands every load, show and placement to the ad
 * manager with the activity in front.
 */
public final class Ads {
    private static Application application;
    private static AdManagerConfig config;
    private static KeywordStore keywordStore;
    private static boolean isDebug;
    private static AdManagerImpl adManager;

    private Ads() {
    }

    /**
     * Sets the ad layer up once per process. The activity has already been created, started and
     * resumed by now, so the manager hears those three events for it here; the sub-managers that
     * build their providers on onActivityCreated depend on it.
     */
    public static void init(Activity activity, boolean isDebug) {
        if (adManager != null) {
            return;
        }
        Ads.application = activity.getApplication();
        Ads.isDebug = isDebug;
        keywordStore = new KeywordStore();
        config = AdManagerConfigImpl.fromResources(activity, isDebug);
        adManager = new AdManagerImpl().init(application, config, keywordStore);
        application.registerActivityLifecycleCallbacks(adManager);
        adManager.onActivityCreated(activity, null);
        adManager.onActivityStarted(activity);
        adManager.onActivityResumed(activity);
    }

    /**
     * Turning analytics on would add the Titan tracker as an event listener; that library is not
     * part of this app, and Unity only turns analytics off.
     */
    public static void enableAnalytics(boolean enabled) {
    }

    public static void registerEventListener(AdEventListener listener) {
        AdEventManager.registerListener(listener);
    }

    public static void putKeyword(String key, String value) {
        keywordStore.put(key, value);
    }

    public static void putKeyword(String key, Integer value) {
        keywordStore.put(key, value);
    }

    public static boolean isIncentivizedAvailable(String zoneId) {
        return adManager != null && adManager.isIncentivizedAvailable(zoneId);
    }

    public static void trackIap(String storeSku, String gameSku, int amountUsCents, String currencyCode) {
        IapObserver.getInstance().reportIapEvent(storeSku, gameSku, amountUsCents, currencyCode);
    }

    public static void loadInterstitialAd(InterstitialLoadListener listener) {
        adManager.loadInterstitialAd(getCurrentActivity(), listener);
    }

    public static void showInterstitialAd(InterstitialShowListener listener) {
        adManager.showInterstitialAd(getCurrentActivity(), listener);
    }

    public static void loadIncentivizedAd(String zoneId, IncentivizedLoadListener listener) {
        adManager.loadIncentivizedAd(getCurrentActivity(), zoneId, listener);
    }

    public static void showIncentivizedAd(String zoneId, IncentivizedShowListener listener) {
        adManager.showIncentivizedAd(getCurrentActivity(), zoneId, listener);
    }

    public static void loadOfferWall(OfferWallLoadListener listener) {
        adManager.loadOfferWall(getCurrentActivity(), listener);
    }

    public static void showOfferWall(OfferWallShowListener listener) {
        adManager.showOfferWall(getCurrentActivity(), listener);
    }

    public static void loadContextualAd(String context, ContextualAdLoadListener listener) {
        adManager.loadContextualAd(getCurrentActivity(), context, listener);
    }

    public static void showContextualAd(String context, ContextualAdShowListener listener) {
        adManager.showContextualAd(getCurrentActivity(), context, listener);
    }

    public static void placeBannerAd(Activity activity, FrameLayout container, BannerListener listener) {
        adManager.placeBannerAd(activity, container, listener);
    }

    /**
     * The activity in front, or null when none is.
     */
    public static Activity getCurrentActivity() {
        return UnityActivityManager.getInstance().getCurrentActivity();
    }

    public static Application getApplication() {
        return application;
    }

    public static AdManagerConfig getConfig() {
        return config;
    }

    public static KeywordStore getKeywordStore() {
        return keywordStore;
    }

    public static boolean getIsDebug() {
        return isDebug;
    }
}
