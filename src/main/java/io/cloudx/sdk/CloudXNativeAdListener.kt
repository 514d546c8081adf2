package io.cloudx.sdk

/**
 * The events of a native ad. A loaded ad comes with the view it was rendered into, or null when
 * the loader was given none.
 */
interface CloudXNativeAdListener {
    fun onNativeAdLoaded(adView: CloudXNativeAdView?, ad: CloudXAd)
    fun onNativeAdLoadFailed(adUnitId: String, error: CloudXError)
    fun onNativeAdClicked(ad: CloudXAd)
    fun onNativeAdClosed(ad: CloudXAd)
    fun onNativeAdExpired(ad: CloudXAd)
}
