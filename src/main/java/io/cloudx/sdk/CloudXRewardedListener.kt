package io.cloudx.sdk

/**
 * Adds the reward to a fullscreen ad's events.
 */
interface CloudXRewardedListener : CloudXFullscreenAdListener {
    fun onUserRewarded(ad: CloudXAd, reward: CloudXReward)
}
