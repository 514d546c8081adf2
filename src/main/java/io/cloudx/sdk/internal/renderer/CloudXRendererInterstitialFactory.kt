/*
 * Builds the interstitial adapter for a bid, picking the renderer from the creative type: VAST
 * markup gets a VastWebView inside VastBidInterstitial, HTML markup gets an MraidWebView inside
 * MraidBidInterstitial. Each branch constructs the WebView first and reports how long construction
 * took to the renderer telemetry. Only after that does it wrap the WebView in the adapter, which
 * also receives the listener, the telemetry and an OmidCreativeInfo built from the bid id and
 * advertiser domains.
 */
package io.cloudx.sdk.internal.renderer

import android.content.Context
import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.bid.PlayerConfig
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.mraid.MraidBidInterstitial
import io.cloudx.sdk.internal.renderer.mraid.MraidPlacementType
import io.cloudx.sdk.internal.renderer.mraid.MraidWebView
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo
import io.cloudx.sdk.internal.renderer.omid.OmidSessionFactory
import io.cloudx.sdk.internal.renderer.vast.VastBidInterstitial
import io.cloudx.sdk.internal.renderer.vast.VastWebView

/**
 * Holds no state besides its logger, so every call to create builds a new WebView and a new
 * adapter.
 */
internal object CloudXRendererInterstitialFactory {
    private val logger = CXLogger.forComponent("CloudXRendererInterstitialFactory")

    /**
     * @param adm Ad markup.
     * @param listener Adapter event listener.
     * @param creativeType Creative type.
     */
    fun create(
        context: Context,
        adm: String,
        listener: CloudXInterstitialAdapterListener,
        creativeType: CreativeType,
        playerConfig: PlayerConfig?,
        rendererTelemetry: RendererTelemetry,
        bidId: String? = null,
        adomain: List<String>? = null,
    ): CloudXInterstitialAdapter {
        logger.d("Creating interstitial adapter with creativeType=${creativeType}")
        // The when covers every CreativeType value with no else, so a new enum value will not
        // compile here until it gets a branch.
        return when (creativeType) {
            CreativeType.VAST -> {
                // This single TimeProviderService instance times the WebView construction and is
                // then shared by the WebView and the VAST adapter.
                val timeProviderService = TimeProviderService()
                // Time the WebView ctor and report it to telemetry.
                val createStart = timeProviderService.uptimeMillis()
                val webView = VastWebView(
                    context = context,
                    telemetry = rendererTelemetry,
                    timeProviderService = timeProviderService,
                )
                val createElapsed = timeProviderService.uptimeMillis() - createStart
                // If the readings are 1000 and 1012, then 12 ms is tracked; a negative difference
                // would be tracked as 0.
                rendererTelemetry.track("renderer_webview_create_ms", value = createElapsed.coerceAtLeast(0L))
                VastBidInterstitial(
                    context = context,
                    adm = adm,
                    vastWebView = webView,
                    playerConfig = playerConfig,
                    creativeInfo = OmidCreativeInfo(
                        bidId = bidId,
                        contentUrl = OmidSessionFactory.contentUrlFromAdomain(adomain),
                    ),
                    listener = listener,
                    telemetry = rendererTelemetry,
                    timeProviderService = timeProviderService,
                )
            }
            // HTML also covers mraid and static markup, as mapped by CreativeType.from; the
            // WebView gets an interstitial placement and an ExternalLinkHandlerImpl to open tapped
            // links.
            CreativeType.HTML -> {
                val timeProviderService = TimeProviderService()
                val createStart = timeProviderService.uptimeMillis()
                val webView = MraidWebView(
                    context = context,
                    placementType = MraidPlacementType.INTERSTITIAL,
                    externalLinkHandler = ExternalLinkHandlerImpl(context),
                    rendererTelemetry = rendererTelemetry,
                    omidCreativeInfo = OmidCreativeInfo(
                        bidId = bidId,
                        contentUrl = OmidSessionFactory.contentUrlFromAdomain(adomain),
                    )
                )
                val createElapsed = timeProviderService.uptimeMillis() - createStart
                rendererTelemetry.track("renderer_webview_create_ms", value = createElapsed.coerceAtLeast(0L))
                // A missing config, a missing delay or a non-finite delay gives the default close
                // delay; this adapter gets a new TimeProviderService rather than the one used for
                // timing.
                MraidBidInterstitial(
                    context = context,
                    adm = adm,
                    webView = webView,
                    listener = listener,
                    telemetry = rendererTelemetry,
                    closeDelay = resolveCloseButtonDelay(playerConfig?.closeDelay),
                    timeProviderService = TimeProviderService(),
                )
            }
        }
    }
}
