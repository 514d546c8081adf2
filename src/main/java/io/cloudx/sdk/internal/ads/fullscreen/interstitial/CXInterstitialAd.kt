package io.cloudx.sdk.internal.ads.fullscreen.interstitial

import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXInterstitialAd
import io.cloudx.sdk.CloudXInterstitialListener
import io.cloudx.sdk.internal.ads.fullscreen.CXFullscreenAd
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.config.validateInterstitialAdUnit

/**
 * Internal implementation of [CloudXInterstitialAd]: its ad unit must be an interstitial one of
 * the config, and [InterstitialManager] loads and shows it.
 */
internal class CXInterstitialAd(adUnitId: String) : CloudXInterstitialAd,
    CXFullscreenAd<CloudXInterstitialListener, Config.AdUnit.Interstitial>(
        adUnitId, CloudXAdFormat.INTERSTITIAL, "CXInterstitialAd", Config::validateInterstitialAdUnit,
        { adUnit, extras -> interstitialManagerFactory.createInterstitialManager(adUnit, extras) },
    )
