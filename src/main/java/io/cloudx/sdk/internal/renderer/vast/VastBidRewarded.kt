package io.cloudx.sdk.internal.renderer.vast

import android.content.Context
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
import io.cloudx.sdk.internal.bid.PlayerConfig
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.FullscreenBidAdapter
import io.cloudx.sdk.internal.renderer.FullscreenBidRewarded
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo

/**
 * The CloudX network's rewarded ad for a VAST bid: the reward is earned once the video reaches its
 * skip offset, or ends.
 */
internal class VastBidRewarded(
    context: Context,
    adm: String,
    vastWebView: VastWebView,
    playerConfig: PlayerConfig?,
    creativeInfo: OmidCreativeInfo,
    reward: CloudXReward,
    listener: CloudXRewardedAdapterListener,
    telemetry: RendererTelemetry,
    timeProviderService: TimeProviderService,
) : FullscreenBidRewarded(
    FullscreenBidAdapter(FullscreenBidAdapter.events(listener, reward), telemetry, timeProviderService, "method_renderer_rewarded_leak") { adListener ->
        VastFullscreenAd(context, adm, vastWebView, playerConfig, true, creativeInfo, adListener, telemetry, timeProviderService)
    },
)
