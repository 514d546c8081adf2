package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.FullscreenBidAdapter
import io.cloudx.sdk.internal.renderer.FullscreenBidRewarded
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import kotlin.time.Duration

/**
 * The CloudX network's rewarded ad for an HTML/MRAID bid: the reward is earned once the close
 * delay has passed with the ad in front.
 */
internal class MraidBidRewarded(
    context: Context,
    adm: String,
    webView: MraidWebView,
    reward: CloudXReward,
    listener: CloudXRewardedAdapterListener,
    telemetry: RendererTelemetry,
    closeDelay: Duration,
    timeProviderService: TimeProviderService,
) : FullscreenBidRewarded(
    FullscreenBidAdapter(FullscreenBidAdapter.events(listener, reward), telemetry, timeProviderService, "method_renderer_rewarded_leak") { adListener ->
        MraidFullscreenAd(context, adm, webView, closeDelay, adListener, telemetry)
    },
)
