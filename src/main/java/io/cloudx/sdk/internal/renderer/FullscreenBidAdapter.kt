/*
 * Adapts a renderer FullscreenAd to the interstitial and rewarded adapter APIs.
 * FullscreenBidAdapter listens to the ad, records its load outcome in
 * FullscreenBidAdapterDelegate, and relays each event through Events to the adapter listener. The
 * two abstract adapters hand load, show, readiness and destroy to one FullscreenBidAdapter. Load
 * must come before show, and the delegate decides whether a show is allowed.
 */
package io.cloudx.sdk.internal.renderer

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.toCloudXError

/**
 * What the renderer's interstitial and rewarded adapters share: a [FullscreenAd] behind a
 * [FullscreenBidAdapterDelegate] (loaded state, TTL, one show per load), with the ad's events
 * passed on to the adapter listener's.
 */
internal class FullscreenBidAdapter(
    private val events: Events,
    telemetry: RendererTelemetry,
    timeProviderService: TimeProviderService,
    leakMetricName: String,
    createAd: (FullscreenAd.Listener) -> FullscreenAd,
) : FullscreenAd.Listener {

    /** The adapter listener's calls, the same for both formats but the reward. */
    class Events(
        val loaded: () -> Unit,
        val error: (CloudXError) -> Unit,
        val displayed: () -> Unit,
        val impression: () -> Unit,
        val clicked: () -> Unit,
        val hidden: () -> Unit,
        val rewarded: () -> Unit = {},
    )

    /**
     * The ad is created with this object as its listener while construction is still running.
     * events is a constructor property, so it is already set if the ad calls back at once.
     */
    private val delegate = FullscreenBidAdapterDelegate(
        telemetry, createAd(this), leakMetricName, FullscreenBidAdapterDelegate.FULLSCREEN_AD_TTL, timeProviderService,
    )

    fun load() = delegate.load()

    /**
     * A non-null result from the delegate means the show was refused. It is reported as an adapter
     * error, and the ad is not shown.
     */
    fun show() {
        delegate.show()?.let { events.error(it.toCloudXError()) }
    }

    fun isAdReady(): Boolean = delegate.isAdReady()

    fun destroy() = delegate.destroy()

    /**
     * The delegate is marked loaded before the listener is told, so an isAdReady call made from
     * onAdLoaded sees the delegate's loaded state.
     */
    override fun onLoad() {
        delegate.markAdLoaded()
        delegate.markTerminalDelivered()
        events.loaded()
    }

    /**
     * A failed load marks the outcome as delivered but never as loaded, so isAdReady keeps
     * whatever the delegate had.
     */
    override fun onLoadError() {
        delegate.markTerminalDelivered()
        events.error(CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError("The renderer could not load the ad"))
    }

    override fun onShow() = events.displayed()

    /**
     * A show failure is only reported, and the delegate's state is left unchanged.
     */
    override fun onShowError() {
        events.error(CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError("The renderer could not show the ad"))
    }

    override fun onImpression() = events.impression()

    override fun onClick() = events.clicked()

    override fun onHide() = events.hidden()

    override fun onComplete() = events.rewarded()

    companion object {
        // The interstitial Events keeps the default no-op reward, so an onComplete from the ad
        // goes nowhere.
        fun events(listener: CloudXInterstitialAdapterListener) = Events(
            { listener.onAdLoaded() }, { listener.onAdError(it) }, { listener.onAdDisplayed() },
            { listener.onAdImpression() }, { listener.onAdClicked() }, { listener.onAdHidden() },
        )

        // Each onComplete from the ad calls onUserRewarded with the same reward given here.
        fun events(listener: CloudXRewardedAdapterListener, reward: CloudXReward) = Events(
            { listener.onAdLoaded() }, { listener.onAdError(it) }, { listener.onAdDisplayed() },
            { listener.onAdImpression() }, { listener.onAdClicked() }, { listener.onAdHidden() },
            { listener.onUserRewarded(reward) },
        )
    }
}

/** The interstitial adapter of a renderer ad ([io.cloudx.sdk.internal.renderer.mraid.MraidBidInterstitial], [io.cloudx.sdk.internal.renderer.vast.VastBidInterstitial]). */
internal abstract class FullscreenBidInterstitial(private val ad: FullscreenBidAdapter) : CloudXInterstitialAdapter() {
    /**
     * The load and show params are not used, because the ad already holds its markup and web view.
     */
    override fun load(params: CloudXAdapterLoadParams) = ad.load()
    override fun show(params: CloudXAdapterShowParams) = ad.show()
    override fun isAdReady(): Boolean = ad.isAdReady()
    override fun destroy() = ad.destroy()
}

/** The rewarded adapter of a renderer ad ([io.cloudx.sdk.internal.renderer.mraid.MraidBidRewarded], [io.cloudx.sdk.internal.renderer.vast.VastBidRewarded]). */
internal abstract class FullscreenBidRewarded(private val ad: FullscreenBidAdapter) : CloudXRewardedAdapter() {
    override fun load(params: CloudXAdapterLoadParams) = ad.load()
    override fun show(params: CloudXAdapterShowParams) = ad.show()
    override fun isAdReady(): Boolean = ad.isAdReady()
    override fun destroy() = ad.destroy()
}
