/*
 * Holds the details of one auction and turns them into a JSON object for telemetry: both ids are
 * always written, and the optional fields only when they hold text.
 */
package io.cloudx.sdk.internal.telemetry

import org.json.JSONObject

internal data class TelemetryAuctionContext(
    val auctionId: String,
    val adUnitId: String,
    val adUnitType: String? = null,
    val adUnitName: String? = null,
    val placement: String? = null,
    val customData: String? = null,
    val winningBidderName: String? = null
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("auctionId", auctionId)
            put("adUnitId", adUnitId)
            // A null, empty or whitespace-only value leaves its key out rather than writing an
            // empty string.
            adUnitType?.takeIf { it.isNotBlank() }?.let { put("adUnitType", it) }
            adUnitName?.takeIf { it.isNotBlank() }?.let { put("adUnitName", it) }
            placement?.takeIf { it.isNotBlank() }?.let { put("placement", it) }
            customData?.takeIf { it.isNotBlank() }?.let { put("customData", it) }
            winningBidderName?.takeIf { it.isNotBlank() }?.let { put("winningBidderName", it) }
        }
    }
}
