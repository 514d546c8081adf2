/*
 * Interstitial adapter events sent back to the SDK. Each extraInfo Bundle defaults to null, so
 * Kotlin adapters may leave it out.
 */
package io.cloudx.sdk.adapter

import android.os.Bundle
import io.cloudx.sdk.CloudXError

interface CloudXInterstitialAdapterListener {
    fun onAdLoaded(extraInfo: Bundle? = null)
    fun onAdDisplayed(extraInfo: Bundle? = null)
    fun onAdHidden(extraInfo: Bundle? = null)
    fun onAdClicked(extraInfo: Bundle? = null)
    fun onAdImpression(extraInfo: Bundle? = null)
    fun onAdError(error: CloudXError, extraInfo: Bundle? = null)
}
