/*
 * Builds the rewarded adapter for a bid in the same way as the interstitial path, with the reward
 * passed through to whichever adapter is built. VAST markup becomes a VastWebView wrapped by
 * VastBidRewarded, and HTML markup becomes an MraidWebView wrapped by MraidBidRewarded. In both
 * branches the WebView's construction time is measured and tracked before the adapter is created
 * around it. The bid id and advertiser domains become an OmidCreativeInfo, and the player config
 * supplies VAST settings or the MRAID close delay.
 */
package io.cloudx.sdk.internal.renderer

import android.content.Context
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.bid.PlayerConfig
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.mraid.MraidBidRewarded
import io.cloudx.sdk.internal.renderer.mraid.MraidPlacementType
import io.cloudx.sdk.internal.renderer.mraid.MraidWebView
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo
import io.cloudx.sdk.internal.renderer.omid.OmidSessionFactory
import io.cloudx.sdk.internal.renderer.vast.VastBidRewarded
import io.cloudx.sdk.internal.renderer.vast.VastWebView

/**
 * Holds no state besides its logger; every create call returns a fresh adapter that owns a fresh
 * WebView.
 */
internal object CloudXRendererRewardedFactory {
    private val logger = CXLogger.forComponent("CloudXRendererRewardedFactory")

    /**
     * @param adm Ad markup.
     * @param reward CloudX reward.
     * @param listener Adapter event listener.
     * @param creativeType Creative type.
     */
    fun create(
        context: Context,
        adm: String,
        reward: CloudXReward,
        listener: CloudXRewardedAdapterListener,
        creativeType: CreativeType,
        playerConfig: PlayerConfig?,
        rendererTelemetry: RendererTelemetry,
        bidId: String? = null,
        adomain: List<String>? = null,
    ): CloudXRewardedAdapter {
        logger.d("Creating rewarded adapter with creativeType=${creativeType}")
        // The when lists both CreativeType values with no else branch, so adding a value forces a
        // new branch here.
        return when (creativeType) {
            CreativeType.VAST -> {
                // This one instance measures WebView creation and is also handed to both the
                // VastWebView and VastBidRewarded.
                val timeProviderService = TimeProviderService()
                // Time the WebView ctor and report it to telemetry.
                val createStart = timeProviderService.uptimeMillis()
                val webView = VastWebView(
                    context = context,
                    telemetry = rendererTelemetry,
                    timeProviderService = timeProviderService,
                )
                val createElapsed = timeProviderService.uptimeMillis() - createStart
                // For example, uptime readings of 500 and 530 record 30 ms; the value is clamped
                // so it is never below 0.
                rendererTelemetry.track("renderer_webview_create_ms", value = createElapsed.coerceAtLeast(0L))
                VastBidRewarded(
                    context = context,
                    adm = adm,
                    vastWebView = webView,
                    playerConfig = playerConfig,
                    creativeInfo = OmidCreativeInfo(
                        bidId = bidId,
                        contentUrl = OmidSessionFactory.contentUrlFromAdomain(adomain),
                    ),
                    reward = reward,
                    listener = listener,
                    telemetry = rendererTelemetry,
                    timeProviderService = timeProviderService,
                )
            }
            // Covers html, mraid and static markup per CreativeType.from; the MRAID WebView is
            // created with the interstitial placement type and an ExternalLinkHandlerImpl.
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
                // The close delay resolves to the configured value only when it is present and
                // finite, otherwise the default; a separate TimeProviderService is passed to the
                // adapter.
                MraidBidRewarded(
                    context = context,
                    adm = adm,
                    webView = webView,
                    reward = reward,
                    listener = listener,
                    telemetry = rendererTelemetry,
                    closeDelay = resolveCloseButtonDelay(playerConfig?.closeDelay),
                    timeProviderService = TimeProviderService(),
                )
            }
        }
    }
}
