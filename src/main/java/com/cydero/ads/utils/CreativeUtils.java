/*
 * Returns standard ad creative sizes. It picks phone or tablet constants through
 * DisplayUtils.isDeviceTablet. For fullscreen sizes it swaps the portrait height and width when
 * DisplayUtils.isDisplayLandscape is true.
 */
package com.cydero.ads.utils;

public class CreativeUtils {
    //Banner
    private static final int BANNER_PHONE_HEIGHT = 50;
    private static final int BANNER_PHONE_WIDTH = 320;

    private static final int BANNER_TABLET_HEIGHT = 90;
    private static final int BANNER_TABLET_WIDTH = 728;

    //Fullscreen height and width in PORTRAIT mode on phones
    private static final int FULLSCREEN_PHONE_HEIGHT = 480;
    private static final int FULLSCREEN_PHONE_WIDTH = 320;

    private static final int FULLSCREEN_TABLET_HEIGHT = 1024;
    private static final int FULLSCREEN_TABLET_WIDTH = 768;

    /**
     * Banners keep one size in either orientation: 90 tall on tablets and 50 on phones.
     */
    public static int getBannerHeight() {
        return DisplayUtils.isDeviceTablet() ? BANNER_TABLET_HEIGHT : BANNER_PHONE_HEIGHT;
    }

    public static int getBannerWidth() {
        return DisplayUtils.isDeviceTablet() ? BANNER_TABLET_WIDTH : BANNER_PHONE_WIDTH;
    }

    public static int getFullscreenHeight() {
        if (DisplayUtils.isDisplayLandscape()) {
            // Landscape swaps the axes. A landscape tablet gets height 768 and a landscape phone
            // gets 320, which are the portrait widths.
            return DisplayUtils.isDeviceTablet() ? FULLSCREEN_TABLET_WIDTH : FULLSCREEN_PHONE_WIDTH;
        } else {
            return DisplayUtils.isDeviceTablet() ? FULLSCREEN_TABLET_HEIGHT : FULLSCREEN_PHONE_HEIGHT;
        }
    }

    /**
     * Always uses phone sizes, even on a tablet: 480 in portrait and 320 in landscape.
     */
    public static int getFullscreenPhoneHeight() {
        return DisplayUtils.isDisplayLandscape() ? FULLSCREEN_PHONE_WIDTH : FULLSCREEN_PHONE_HEIGHT;
    }

    public static int getFullscreenPhoneWidth() {
        return DisplayUtils.isDisplayLandscape() ? FULLSCREEN_PHONE_HEIGHT : FULLSCREEN_PHONE_WIDTH;
    }

    /**
     * Mirrors getFullscreenHeight. A landscape tablet is 1024 wide and a portrait phone is 320
     * wide.
     */
    public static int getFullscreenWidth() {
        if (DisplayUtils.isDisplayLandscape()) {
            return DisplayUtils.isDeviceTablet() ? FULLSCREEN_TABLET_HEIGHT : FULLSCREEN_PHONE_HEIGHT;
        } else {
            return DisplayUtils.isDeviceTablet() ? FULLSCREEN_TABLET_WIDTH : FULLSCREEN_PHONE_WIDTH;
        }
    }
}
