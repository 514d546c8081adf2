package com.cydero.ads.banner.interfaces;

import android.app.Activity;

/**
 * A banner provider that can also create a banner with a config other than its own.
 */
public interface ConfigurableBannerAdProvider<C> extends BannerAdProvider {
    void createBannerAd(Activity activity, C config, BannerProviderListener listener);
}
