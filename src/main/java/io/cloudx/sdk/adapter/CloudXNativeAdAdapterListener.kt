/*
 * Native adapter events sent to the SDK. A load delivers the network's CloudXNativeAd assets; the
 * other events report an impression, click, close, expiry or error, each with optional extras.
 */
package io.cloudx.sdk.adapter

import android.os.Bundle
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXNativeAd

interface CloudXNativeAdAdapterListener {
    fun onNativeAdLoaded(nativeAd: CloudXNativeAd, extraInfo: Bundle? = null)
    fun onAdImpression(extraInfo: Bundle? = null)
    fun onAdClicked(extraInfo: Bundle? = null)
    fun onAdClosed(extraInfo: Bundle? = null)
    fun onAdExpired(extraInfo: Bundle? = null)
    fun onAdError(error: CloudXError, extraInfo: Bundle? = null)
}
