/*
 * Builds a Unity Ads rewarded adapter for the CloudX SDK from the request parameters, creating a
 * new UnityAdsRewardedAdapter on every call.
 */
package io.cloudx.adapter.unityads

import androidx.annotation.Keep
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterFactory
import io.cloudx.sdk.adapter.CloudXRewardedAdapterParams

/**
 * Factory for creating Unity Ads rewarded adapter instances.
 */
@Keep
object RewardedFactory : CloudXRewardedAdapterFactory() {
    /**
     * Unlike the interstitial factory, the reward from params is also passed through, and the
     * factory itself keeps no state.
     */
    override fun create(params: CloudXRewardedAdapterParams): CloudXRewardedAdapter =
        UnityAdsRewardedAdapter(
            serverExtras = params.serverExtras,
            adm = params.adm,
            reward = params.reward,
            listener = params.listener,
            logger = params.logger
        )
}
