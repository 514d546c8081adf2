package io.cloudx.sdk.internal.ads.fullscreen.rewarded

import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXRewardedAd
import io.cloudx.sdk.CloudXRewardedListener
import io.cloudx.sdk.internal.ads.fullscreen.CXFullscreenAd
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.config.validateRewardedAdUnit

/**
 * Internal implementation of [CloudXRewardedAd]: its ad unit must be a rewarded one of the
 * config, and [RewardedManager] loads and shows it.
 */
internal class CXRewardedAd(adUnitId: String) : CloudXRewardedAd,
    CXFullscreenAd<CloudXRewardedListener, Config.AdUnit.Rewarded>(
        adUnitId, CloudXAdFormat.REWARDED, "CXRewardedAd", Config::validateRewardedAdUnit,
        { adUnit, extras -> rewardedManagerFactory.createRewardedManager(adUnit, extras) },
    )
