// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): a banner, which loads
// for a non-empty placement once Unity Ads has started and then holds the shared plain ad view;
// it is shown when it reaches the screen.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

import standin.StandInAd;

/**
 * This stub never calls onBannerLeftApplication, which Unity Ads calls when a click on the banner
 * takes the user out of the app; its load only logs the options' object id and markup.
 */
public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);
    }

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load(UnityAdsLoadOptions options) {
        StandInAd.log("Unity Ads", "load banner placement=" + placementId + " size=" + size.getWidth() + "x" + size.getHeight()
                + " object=" + options.getObjectId() + " markup=" + options.getAdMarkup());
        StandInAd.later(() -> {
            if (listener == null) return;
            if (!UnityAds.isInitialized() || placementId.isEmpty()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("No fill for placement " + placementId, BannerErrorCode.NO_FILL));
                return;
            }
            addView(StandInAd.view(getContext(), "Unity Ads", placementId, () -> {
                if (listener != null) listener.onBannerClick(this);
            }));
            listener.onBannerLoaded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && getChildCount() > 0) listener.onBannerShown(this);
    }

    public void destroy() {
        StandInAd.log("Unity Ads", "destroy banner placement=" + placementId);
        listener = null;
        removeAllViews();
    }
}
