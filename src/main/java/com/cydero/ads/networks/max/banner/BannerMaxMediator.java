package com.cydero.ads.networks.max.banner;

import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.networks.max.adview.AdViewMaxAdListener;
import com.cydero.ads.networks.max.adview.AdViewMaxMediator;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The MAX banner: one ad view in the layout named LAYOUT_NAME, placed over the Unity activity where
 * setBannerLayout says. Unity reaches the static methods; the Amazon banner keeps an instance of
 * its own.
 */
public class BannerMaxMediator extends AdViewMaxMediator {
    public static final String LAYOUT_NAME = "max_banner";

    private static final BannerMaxMediator banner = new BannerMaxMediator();
    private static IAdViewEventsListener bannerEventsListener;

    public static void setBannerEventsListener(IAdViewEventsListener listener) {
        bannerEventsListener = listener;
    }

    public static void loadBanner(String adUnitId, boolean showOnLoad) {
        banner.load(adUnitId, showOnLoad, new HashMap<>(), bannerEventsListener);
    }

    public static void showBanner() {
        banner.showAdView();
    }

    public static void hideBanner() {
        banner.hideAdView();
    }

    public static void fadeInBanner(float durationSeconds) {
        banner.fadeInAdView(durationSeconds);
    }

    public static void fadeOutBanner(float durationSeconds) {
        banner.fadeOutAdView(durationSeconds);
    }

    public static void setBannerLayout(int left, int top, int width, int height) {
        banner.setAdViewLayout(LAYOUT_NAME, left, top, width, height);
    }

    public static void setBannerPlacement(String placement) {
        banner.setAdViewPlacement(placement);
    }

    public static boolean isBannerAvailable() {
        return banner.isAdViewAvailable();
    }

    /**
     * Loads on the UI thread, after a layout that setAdViewLayout posted before it is in place for
     * the listener.
     */
    public void load(String adUnitId, boolean showOnLoad, Map<String, Object> localExtraParameters,
                     IAdViewEventsListener eventsListener) {
        UnityPlayer.currentActivity.runOnUiThread(() -> loadAdView(adUnitId,
                new AdViewMaxAdListener(this, adViewLayout, showOnLoad, eventsListener) { },
                localExtraParameters, showOnLoad));
    }
}
