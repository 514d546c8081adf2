package io.cloudx.sdk.internal.ads.fullscreen.interstitial

import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdAdapterWrapper

/**
 * Wrapper interface for interstitial ad adapters.
 */
internal interface InterstitialAdapterWrapper : FullscreenAdAdapterWrapper<InterstitialAdapterWrapperEvent>
