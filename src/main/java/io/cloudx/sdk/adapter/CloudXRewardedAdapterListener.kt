/*
 * Rewarded adapter events sent to the SDK: the interstitial set plus onUserRewarded, which hands
 * over the reward that was earned. Extras default to null.
 */
package io.cloudx.sdk.adapter

import android.os.Bundle
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXReward

interface CloudXRewardedAdapterListener {
    fun onAdLoaded(extraInfo: Bundle? = null)
    fun onAdDisplayed(extraInfo: Bundle? = null)
    fun onAdHidden(extraInfo: Bundle? = null)
    fun onAdClicked(extraInfo: Bundle? = null)
    fun onAdImpression(extraInfo: Bundle? = null)
    fun onUserRewarded(reward: CloudXReward, extraInfo: Bundle? = null)
    fun onAdError(error: CloudXError, extraInfo: Bundle? = null)
}
