package com.cydero.ads.networks.amazon.banner;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.amazon.AmazonMaxMediator;
import com.cydero.ads.networks.amazon.adview.AmazonMaxAdViewMediator;
import com.cydero.ads.networks.max.banner.BannerMaxMediator;

import java.util.Collections;

/**
 * The MAX banner with an APS bid: each load asks APS for the banner's size first, then loads MAX
 * with the bid or the error as a local extra parameter. Its view is a banner of its own.
 */
public class AmazonMaxBannerMediator extends AmazonMaxAdViewMediator {
    private static final AmazonMaxBannerMediator amazon = new AmazonMaxBannerMediator();
    private static final BannerMaxMediator banner = new BannerMaxMediator();
    private static IAdViewEventsListener bannerEventsListener;

    public static void setBannerEventsListener(IAdViewEventsListener listener) {
        bannerEventsListener = listener;
    }

    /**
     * The view sits at left and top moved in by the paddings; APS is asked for width by height.
     */
    public static void setBannerLayout(int left, int top, int width, int height, int horizontalPadding, int verticalPadding) {
        amazon.setAdViewLayout(width, height);
        banner.setAdViewLayout(BannerMaxMediator.LAYOUT_NAME, left + horizontalPadding, top + verticalPadding, width, height);
    }

    public static void loadBanner(String adUnitId, String uuid, boolean showOnLoad) {
        try {
            amazon.requestAdView(uuid, new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    banner.load(adUnitId, showOnLoad, Collections.singletonMap(AmazonMaxMediator.AMAZON_ERROR_MAX_KEY, adError), bannerEventsListener);
                }

                @Override
                public void onSuccess(DTBAdResponse response) {
                    banner.load(adUnitId, showOnLoad, Collections.singletonMap(AmazonMaxMediator.AMAZON_RESPONSE_MAX_KEY, response), bannerEventsListener);
                }
            });
        } catch (Exception e) {
            if (bannerEventsListener != null) {
                bannerEventsListener.OnAdViewLoadFailed(AdFailureReason.createExceptionJsonString(e));
            }
        }
    }

    public static void hideBanner() {
        banner.hideAdView();
    }
}
