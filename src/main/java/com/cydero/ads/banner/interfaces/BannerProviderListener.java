/*
 * Callbacks a banner provider uses to report a created view, a finished load, a failed load with
 * its reason, and clicks.
 */
package com.cydero.ads.banner.interfaces;

import android.view.View;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface BannerProviderListener {

    void onBannerCreated(View bannerView, AdBanner adBanner);
    void onBannerAdLoaded();
    void onBannerLoadFailed(AdBanner adBanner, AdFailureReason adFailureReason);
    void onBannerClicked();

}
