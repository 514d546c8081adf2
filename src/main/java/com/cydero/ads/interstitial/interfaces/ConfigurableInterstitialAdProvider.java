package com.cydero.ads.interstitial.interfaces;

import android.app.Activity;

/**
 * An interstitial provider that can also load with a config other than its own.
 */
public interface ConfigurableInterstitialAdProvider<C> extends InterstitialAdProvider {
    void loadInterstitialAd(Activity activity, C config, InterstitialProviderLoadListener listener);
}
