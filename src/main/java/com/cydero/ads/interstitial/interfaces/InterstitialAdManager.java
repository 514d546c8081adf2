/*
 * Declares a two-step interstitial contract, load then show, where each step reports through its
 * own listener, and adds activity lifecycle callbacks so implementations can follow activity
 * state.
 */
package com.cydero.ads.interstitial.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;

public interface InterstitialAdManager extends Application.ActivityLifecycleCallbacks {
    void loadInterstitialAd(Activity activity, InterstitialLoadListener listener);
    void showInterstitialAd(Activity activity, InterstitialShowListener listener);
}
