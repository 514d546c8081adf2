/*
 * Maps the public interstitial interface onto a FullscreenAdManager typed to
 * InterstitialAdapterWrapper, so every property and call reads or writes that one manager.
 */
package io.cloudx.sdk.internal.ads.fullscreen.interstitial

import android.app.Activity
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXInterstitialAd
import io.cloudx.sdk.CloudXInterstitialListener
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdEvent
import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdManager

/**
 * The interstitial ad of one ad unit, all through the FullscreenAdManager; Load and Error are not
 * passed on as fullscreen events.
 */
internal class InterstitialManager(
    adUnitId: String,
    adLoader: AdLoader<InterstitialAdapterWrapper>,
) : CloudXInterstitialAd {

    /**
     * The mapping looks only at the event; the ad passed as the second parameter is unused.
     */
    private val manager = FullscreenAdManager(
        "InterstitialManager", adUnitId, CloudXAdFormat.INTERSTITIAL, adLoader,
        { event: InterstitialAdapterWrapperEvent, _ ->
            when (event) {
                InterstitialAdapterWrapperEvent.Show -> FullscreenAdEvent.Show
                InterstitialAdapterWrapperEvent.Click -> FullscreenAdEvent.Click
                InterstitialAdapterWrapperEvent.Hide -> FullscreenAdEvent.Hide
                InterstitialAdapterWrapperEvent.Impression -> FullscreenAdEvent.Impression
                else -> null
            }
        },
    )

    /**
     * setListener returns Unit, and also then stores the backing field, so the getter returns the
     * last value set.
     */
    override var listener: CloudXInterstitialListener? = null
        set(value) = manager.setListener(value).also { field = value }

    override var revenueListener: CloudXAdRevenueListener? = null
        set(value) = manager.setRevenueListener(value).also { field = value }

    /**
     * Readiness is never cached here; each read asks the manager.
     */
    override val isAdReady: Boolean get() = manager.isAdReady()

    override fun load() = manager.load()

    override fun show(activity: Activity, placement: String?, customData: String?) =
        manager.show(activity, placement, customData)

    /**
     * The manager only logs this, so here the parameter takes no effect.
     */
    override fun setExtraParameter(key: String, value: Any?) = manager.setExtraParameter(key, value)

    override fun destroy() = manager.destroy()
}
