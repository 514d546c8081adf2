package io.cloudx.sdk.internal.ads.fullscreen.rewarded

import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdAdapterWrapper

/**
 * Wrapper interface for rewarded ad adapters.
 */
internal interface RewardedAdapterWrapper : FullscreenAdAdapterWrapper<RewardedAdapterWrapperEvent>
