package io.cloudx.sdk

/**
 * The events of a fullscreen ad, from load to dismissal.
 */
interface CloudXFullscreenAdListener {
    fun onAdLoaded(ad: CloudXAd)
    fun onAdLoadFailed(adUnitId: String, error: CloudXError)
    fun onAdDisplayed(ad: CloudXAd)
    fun onAdDisplayFailed(ad: CloudXAd, error: CloudXError)
    fun onAdClicked(ad: CloudXAd)
    fun onAdHidden(ad: CloudXAd)
}
