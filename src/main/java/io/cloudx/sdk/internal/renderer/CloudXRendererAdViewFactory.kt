/*
 * Builds the banner ad adapter for a creative type. For HTML it creates an inline MRAID web view
 * that carries OMID creative info derived from the bid id and ad domains, measures how long that
 * construction takes and reports it through the renderer telemetry, then wraps the web view,
 * markup and listener in an MRAID banner. The VAST branch throws instead of returning an adapter.
 */
package io.cloudx.sdk.internal.renderer

import android.content.Context
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.mraid.MraidBidBanner
import io.cloudx.sdk.internal.renderer.mraid.MraidPlacementType
import io.cloudx.sdk.internal.renderer.mraid.MraidWebView
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo
import io.cloudx.sdk.internal.renderer.omid.OmidSessionFactory

internal object CloudXRendererAdViewFactory {
    private val logger = CXLogger.forComponent("CloudXRendererAdViewFactory")

    /**
     * Creates the appropriate renderer for the given [creativeType].
     *
     * @param creativeType The rendering branch the factory dispatches on.
     * @throws IllegalStateException for [CreativeType.VAST], which is not supported yet
     */
    fun create(
        context: Context,
        adm: String,
        adapterListener: CloudXAdViewAdapterListener,
        creativeType: CreativeType,
        advertisingIdProvider: AdvertisingIdProvider = AdvertisingIdProvider.instance(context),
        rendererTelemetry: RendererTelemetry,
        bidId: String? = null,
        adomain: List<String>? = null,
    ): CloudXAdViewAdapter {
        logger.d("Creating banner adapter with creativeType=$creativeType")

        return when (creativeType) {
            CreativeType.HTML -> {
                // One handler instance is passed to both the web view and the banner, so links
                // opened from either go through the same handler.
                val externalLinkHandler = ExternalLinkHandlerImpl(context)
                val placementType = MraidPlacementType.INLINE
                val timeProvider = TimeProviderService()
                // The elapsed uptime covers only the web view constructor. For example, t0=1000
                // and a reading of 1012 reports 12 ms, and a negative difference is reported as 0.
                val t0 = timeProvider.uptimeMillis()
                val webView = MraidWebView(
                    context, placementType, externalLinkHandler,
                    rendererTelemetry = rendererTelemetry,
                    omidCreativeInfo = OmidCreativeInfo(bidId, OmidSessionFactory.contentUrlFromAdomain(adomain)),
                )
                rendererTelemetry.track(
                    "renderer_webview_create_ms",
                    value = (timeProvider.uptimeMillis() - t0).coerceAtLeast(0L),
                )
                MraidBidBanner(
                    context, placementType, adm, adapterListener,
                    mraidWebView = webView,
                    advertisingIdProvider = advertisingIdProvider,
                    rendererTelemetry = rendererTelemetry,
                    externalLinkHandler = externalLinkHandler,
                )
            }

            CreativeType.VAST -> {
                // error() throws IllegalStateException, so a VAST creative type never yields an
                // adapter.
                error("VAST banner not yet supported")
            }
        }
    }
}
