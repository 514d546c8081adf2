/*
 * Contract for one ad source: it names its network, loads and shows an interstitial through
 * provider listeners, can be invalidated, accepts invalidation listeners, and receives activity
 * lifecycle callbacks.
 */
package com.cydero.ads.interstitial.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.utils.logging.enums.AdNetwork;

public interface InterstitialAdProvider extends Application.ActivityLifecycleCallbacks {
    AdNetwork network();
    void loadInterstitialAd(Activity activity, InterstitialProviderLoadListener listener);
    void showInterstitialAd(Activity activity, InterstitialProviderShowListener listener);
    void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener);
    void invalidateInterstitial();
}
