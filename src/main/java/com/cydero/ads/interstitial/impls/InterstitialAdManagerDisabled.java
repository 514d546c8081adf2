/*
 * Load and show both fail inside the call, each giving SYSTEM_UNINITIALIZED to its listener; the
 * activity is never used.
 */
package com.cydero.ads.interstitial.impls;

import android.app.Activity;

import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;
import com.cydero.ads.interstitial.interfaces.InterstitialAdManager;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;

/**
 * Stands in when interstitials are switched off in the config: every load and show fails.
 */
public class InterstitialAdManagerDisabled extends EmptyActivityLifecycleCallbacks implements InterstitialAdManager {
    @Override
    public void loadInterstitialAd(Activity activity, InterstitialLoadListener listener) {
        listener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialShowListener listener) {
        // A show fails the same way with or without a load first, and shown or finished is never
        // reported.
        listener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
    }
}
