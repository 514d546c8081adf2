/*
 * Serializes the auction and bid that one renderer metric is about into the JSON object its
 * telemetry payload carries.
 */
package io.cloudx.sdk.internal.telemetry

import org.json.JSONObject

/**
 * Which auction and bid a renderer metric is about.
 */
internal data class RendererTelemetryContext(
    val auctionId: String,
    val adType: String,
    val auctionPayload: String,
    val bidId: String,
    val networkName: String,
    val creativeType: String?,
) {
    fun toRendererJson(): JSONObject = JSONObject().apply {
        put("auctionId", auctionId)
        put("adType", adType)
        // An empty auction payload leaves the key out rather than sending an empty value.
        if (auctionPayload.isNotEmpty()) put("auctionTelemetryPayload", auctionPayload)
        put("bidId", bidId)
        put("networkName", networkName)
        // A null creative type also omits its key.
        creativeType?.let { put("creativeType", it) }
    }
}
