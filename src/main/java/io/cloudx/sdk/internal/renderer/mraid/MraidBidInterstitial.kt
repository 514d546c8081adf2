package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.FullscreenBidAdapter
import io.cloudx.sdk.internal.renderer.FullscreenBidInterstitial
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import kotlin.time.Duration

/** The CloudX network's interstitial for an HTML/MRAID bid, drawn in [MraidAdActivity]. */
internal class MraidBidInterstitial(
    context: Context,
    adm: String,
    webView: MraidWebView,
    listener: CloudXInterstitialAdapterListener,
    telemetry: RendererTelemetry,
    closeDelay: Duration,
    timeProviderService: TimeProviderService,
) : FullscreenBidInterstitial(
    FullscreenBidAdapter(FullscreenBidAdapter.events(listener), telemetry, timeProviderService, "method_renderer_interstitial_leak") { adListener ->
        MraidFullscreenAd(context, adm, webView, closeDelay, adListener, telemetry)
    },
)
