/*
 * Each placement reports failure to its listener inside the call, without using the activity or
 * the container. The refresh, retry and visibility setters store nothing.
 */
package com.cydero.ads.banner.impls;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cydero.ads.BannerListener;
import com.cydero.ads.banner.interfaces.BannerAdManager;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;

/**
 * Stands in when banners are switched off in the config: every placement fails.
 */
public class BannerAdManagerDisabled extends EmptyActivityLifecycleCallbacks implements BannerAdManager {
    @Override
    public void placeBannerAd(Activity activity, FrameLayout anchorView, BannerListener listener) {
        // SYSTEM_UNINITIALIZED is the reason given, and onBannerPlaced is never called, so the
        // caller gets no banner handle to destroy.
        listener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
    }

    @Override
    public void setRefreshIntervalMilliseconds(long refreshIntervalTime) {
    }

    @Override
    public void setRetryIntervalMilliseconds(long retryIntervalTime) {
    }

    @Override
    public void setRefreshMinimumVisibilityRatio(double ratio) {
    }
}
