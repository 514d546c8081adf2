/*
 * Exposes the public rewarded-ad API for one ad unit by delegating load, readiness, show, extra
 * parameters, destroy and listener wiring to a FullscreenAdManager. The rewarded-specific
 * behaviour lives in the event-mapping lambda. Wrapper events become generic fullscreen events,
 * while a reward goes straight to the rewarded listener. Each listener setter stores the value
 * locally and also pushes it to the manager, so both keep the same listener.
 */
package io.cloudx.sdk.internal.ads.fullscreen.rewarded

import android.app.Activity
import io.cloudx.sdk.CloudXAd
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXRewardedAd
import io.cloudx.sdk.CloudXRewardedListener
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdEvent
import io.cloudx.sdk.internal.ads.fullscreen.FullscreenAdManager

internal class RewardedManager(
    private val adUnitId: String,
    private val adLoader: AdLoader<RewardedAdapterWrapper>
) : CloudXRewardedAd {

    /**
     * The lambda reads the listener property each time it runs, not at construction. A listener
     * set after this object is built therefore still receives rewards, and the safe call covers
     * the case where none is set.
     */
    private val fullscreenAdManager: FullscreenAdManager<RewardedAdapterWrapper, RewardedAdapterWrapperEvent> =
        FullscreenAdManager(
            logPrefix = "RewardedManager",
            adUnitId = adUnitId,
            adFormat = CloudXAdFormat.REWARDED,
            adLoader = adLoader,
            { event: RewardedAdapterWrapperEvent, winningBidAd: CloudXAd ->
                when (event) {
                    RewardedAdapterWrapperEvent.Show -> FullscreenAdEvent.Show
                    is RewardedAdapterWrapperEvent.Click -> FullscreenAdEvent.Click
                    RewardedAdapterWrapperEvent.Hide -> FullscreenAdEvent.Hide
                    RewardedAdapterWrapperEvent.Impression -> FullscreenAdEvent.Impression

                    is RewardedAdapterWrapperEvent.Reward -> {
                        listener?.onUserRewarded(
                            winningBidAd,
                            event.reward
                        )
                        // Returning null means a reward produces no FullscreenAdEvent. Load and
                        // Error fall to the else branch and map to null as well.
                        null
                    }

                    else -> null
                }
            },
        )

    // CloudXRewardedAd implementation

    override fun load() {
        fullscreenAdManager.load()
    }

    override val isAdReady: Boolean
        get() = fullscreenAdManager.isAdReady()

    override fun show(
        activity: Activity,
        placement: String?,
        customData: String?
    ) {
        fullscreenAdManager.show(activity, placement, customData)
    }

    override fun setExtraParameter(key: String, value: Any?) {
        fullscreenAdManager.setExtraParameter(key, value)
    }

    override fun destroy() {
        fullscreenAdManager.destroy()
    }

    // internals

    fun getFullscreenAdManager() = fullscreenAdManager

    // listeners

    override var listener: CloudXRewardedListener? = null
        set(value) {
            field = value
            fullscreenAdManager.setListener(value)
        }

    override var revenueListener: CloudXAdRevenueListener? = null
        set(value) {
            field = value
            fullscreenAdManager.setRevenueListener(value)
        }
}
