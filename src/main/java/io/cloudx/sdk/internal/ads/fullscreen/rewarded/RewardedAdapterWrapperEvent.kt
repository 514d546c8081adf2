/*
 * Lists the callbacks a rewarded adapter wrapper reports. RewardedManager maps Show, Click, Hide
 * and Impression to fullscreen events, passes Reward to its listener and maps the rest to null.
 */
package io.cloudx.sdk.internal.ads.fullscreen.rewarded

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXReward

sealed class RewardedAdapterWrapperEvent {
    object Load : RewardedAdapterWrapperEvent()
    object Impression : RewardedAdapterWrapperEvent()
    data class Error(val error: CloudXError) : RewardedAdapterWrapperEvent()
    object Hide : RewardedAdapterWrapperEvent()
    object Show : RewardedAdapterWrapperEvent()
    object Click : RewardedAdapterWrapperEvent()
    data class Reward(val reward: CloudXReward) : RewardedAdapterWrapperEvent()
}
