/*
 * Declares a loader for native ads, which loads them standalone or into a CloudXNativeAdView and
 * renders a loaded CloudXAd into a view. It also sets video behavior, placement and extra
 * parameters.
 */
package io.cloudx.sdk

import org.json.JSONException

interface CloudXNativeAdLoader : CloudXDestroyable {

    var nativeAdListener: CloudXNativeAdListener?
    var revenueListener: CloudXAdRevenueListener?

    var isStartVideoUnmuted: Boolean

    var isVideoFullScreenDisabled: Boolean

    var isVideoMediaControlsHidden: Boolean

    fun loadAd()

    fun destroy(ad: CloudXAd)
    fun loadAd(adView: CloudXNativeAdView)
    /**
     * Takes both the target view and the ad, so one ad can be bound to a view given by the caller.
     */
    fun render(adView: CloudXNativeAdView, ad: CloudXAd)
    fun setPlacement(placement: String?)
    fun setCustomData(customData: String?)
    fun setLocalExtraParameter(key: String, value: Any?)

    /**
     * Unlike setLocalExtraParameter, this one is declared to throw JSONException.
     */
    @Throws(JSONException::class)
    fun setExtraParameter(key: String, value: Any?)
}
