/*
 * Declares how banners are placed: show one in an anchor FrameLayout for an activity with a
 * listener, tune refresh and retry timing and minimum visibility ratio, and receive activity
 * lifecycle callbacks.
 */
package com.cydero.ads.banner.interfaces;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.cydero.ads.BannerListener;

public interface BannerAdManager extends Application.ActivityLifecycleCallbacks {
    void placeBannerAd(Activity activity, FrameLayout anchorView, BannerListener listener);
    void setRefreshIntervalMilliseconds(long refreshIntervalTime);
    void setRetryIntervalMilliseconds(long retryIntervalTime);
    void setRefreshMinimumVisibilityRatio(double ratio);

}
