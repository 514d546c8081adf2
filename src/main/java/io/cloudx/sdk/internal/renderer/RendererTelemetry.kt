package io.cloudx.sdk.internal.renderer

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.internal.bid.Bid
import io.cloudx.sdk.internal.telemetry.RendererTelemetryContext

/** Where the renderer reports its metrics (load and render failures, latencies, clicks). */
internal interface RendererTelemetry {
    fun track(
        metricName: String,
        reason: String? = null,
        errorDomain: String? = null,
        errorCode: Int? = null,
        value: Long? = null,
    )
}

/**
 * Reports a renderer failure under [event]; the error domain is the kind of failure that caused
 * it (a [RendererError] subtype, or the cause's class), so failures are counted by bucket.
 */
internal fun RendererTelemetry.emitRendererFailure(error: CloudXError, event: String, reason: String) {
    track(
        event,
        reason,
        errorDomain = error.cause?.javaClass?.simpleName ?: "CloudXError",
        errorCode = error.code.code,
    )
}

/** The renderer's share of the auction that chose [bid], sent with each of its metrics. */
internal fun buildRendererTelemetryContext(
    bid: Bid,
    auctionId: String,
    adType: String,
    auctionPayload: String,
): RendererTelemetryContext = RendererTelemetryContext(
    auctionId = auctionId,
    adType = adType,
    auctionPayload = auctionPayload,
    bidId = bid.id,
    networkName = bid.networkNameRaw,
    creativeType = bid.creativeType?.name,
)
