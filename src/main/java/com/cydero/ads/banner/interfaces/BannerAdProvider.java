/*
 * Contract for one banner source: it builds a banner for an activity, reports through a
 * BannerProviderListener, names its network and follows the activity lifecycle.
 */
package com.cydero.ads.banner.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.utils.logging.enums.AdNetwork;

public interface BannerAdProvider extends Application.ActivityLifecycleCallbacks {

    void createBannerAd(Activity activity, BannerProviderListener listener);
    AdNetwork network();

}
