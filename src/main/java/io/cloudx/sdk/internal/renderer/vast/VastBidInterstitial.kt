package io.cloudx.sdk.internal.renderer.vast

import android.content.Context
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.internal.bid.PlayerConfig
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.FullscreenBidAdapter
import io.cloudx.sdk.internal.renderer.FullscreenBidInterstitial
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo

/** The CloudX network's interstitial for a VAST bid, played in [VastAdActivity]. */
internal class VastBidInterstitial(
    context: Context,
    adm: String,
    vastWebView: VastWebView,
    playerConfig: PlayerConfig?,
    creativeInfo: OmidCreativeInfo,
    listener: CloudXInterstitialAdapterListener,
    telemetry: RendererTelemetry,
    timeProviderService: TimeProviderService,
) : FullscreenBidInterstitial(
    FullscreenBidAdapter(FullscreenBidAdapter.events(listener), telemetry, timeProviderService, "method_renderer_interstitial_leak") { adListener ->
        VastFullscreenAd(context, adm, vastWebView, playerConfig, false, creativeInfo, adListener, telemetry, timeProviderService)
    },
)
