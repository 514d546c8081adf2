/*
 * Converts between arbiter JSON and SDK types: jsonToArbiterResponse parses a reply into an
 * ArbiterResponse, and toJson and toJsonArray serialize bids for a request's bids array. Platform
 * names map to a known CloudXArbiterPlatform value or a custom one, and optional fields are
 * written only when present and non-empty.
 */
package io.cloudx.sdk.internal.arbiter

import io.cloudx.sdk.CloudXArbiterBid
import io.cloudx.sdk.CloudXArbiterPlatform
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.LevelPlayBid
import io.cloudx.sdk.PubMaticBid
import io.cloudx.sdk.internal.CXArbiterBid
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import org.json.JSONArray
import org.json.JSONObject

// Unknown platform names are kept as a custom platform carrying the original name.
private fun arbiterPlatformFromName(platformName: String): CloudXArbiterPlatform {
    // Kotlin's uppercase() is locale-independent, so levelplay and LevelPlay both normalize to
    // LEVELPLAY on every device.
    val normalized = platformName.uppercase()

    return when (normalized) {
        CloudXArbiterPlatform.CLOUDX.name -> CloudXArbiterPlatform.CLOUDX
        CloudXArbiterPlatform.LEVELPLAY.name -> CloudXArbiterPlatform.LEVELPLAY
        CloudXArbiterPlatform.PUBMATIC.name -> CloudXArbiterPlatform.PUBMATIC
        CloudXArbiterPlatform.NONE.name -> CloudXArbiterPlatform.NONE
        else -> object : CloudXArbiterPlatform() {
            // Keeps the input as received, not the uppercased form: MyNet stays MyNet.
            override val name: String = platformName
        }
    }
}

/**
 * platform and bidId are required, since getString throws when a key is missing. extras is
 * optional and becomes empty when absent or not an object. Any exception, including malformed
 * JSON, is logged and returned as NETWORK_INVALID_RESPONSE.
 */
internal fun jsonToArbiterResponse(json: String): CXResult<ArbiterResponse> {
    return try {
        val jsonObject = JSONObject(json)
        val platform = arbiterPlatformFromName(jsonObject.getString("platform"))
        val bidId = jsonObject.getString("bidId")
        val extras = jsonObject.optJSONObject("extras")?.toStringMap() ?: emptyMap()

        ArbiterResponse(
            platform = platform,
            bidId = bidId,
            extras = extras,
        ).toSuccess()
    } catch (e: Exception) {
        CXLogger.e("ArbiterJson", "Failed to parse arbiter response JSON", e)

        CloudXErrorCode.NETWORK_INVALID_RESPONSE.toFailure(cause = e)
    }
}

internal fun CloudXArbiterBid.toJson(): JSONObject {
    // Aliased because inside the apply blocks this refers to the JSONObject being built.
    val platformJson = this

    return JSONObject()
        .put("bidId", platformJson.id)
        .put("platform", platformJson.platform.name)
        .apply {
            if (platformJson.extras.isNotEmpty()) {
                put("extras", JSONObject(platformJson.extras))
            }
        }
        .apply {
            // No else branch: other bid types get only bidId, platform and extras.
            when (this@toJson) {
                is CXArbiterBid -> {
                    put("adUnitId", adUnitId)
                    put("networkName", networkName)
                    networkPlacement?.let { put("networkPlacement", it) }
                    put("revenue", revenue)
                    // Empty payloads are omitted; the two arbiter payloads below are also omitted
                    // when null or whitespace-only.
                    auctionPayload.takeIf { it.isNotEmpty() }?.let { put("auctionPayload", it) }
                    bidPayload.takeIf { it.isNotEmpty() }?.let { put("bidPayload", it) }
                    arbiterAuctionPayload
                        ?.takeIf { it.isNotBlank() }
                        ?.let { put("arbiterAuctionPayload", it) }
                    arbiterBidPayload
                        ?.takeIf { it.isNotBlank() }
                        ?.let { put("arbiterBidPayload", it) }
                }

                is LevelPlayBid -> {
                    put("networkName", networkName)
                    put("revenue", revenue)
                    put("precision", precision)
                }

                is PubMaticBid -> {
                    put("price", price)
                    partnerName?.let { put("partnerName", it) }
                }
            }
        }
}

/**
 * Bids are written in iteration order.
 */
internal fun Iterable<CloudXArbiterBid>.toJsonArray(): JSONArray {
    return JSONArray().also { result ->
        forEach { bid ->
            result.put(bid.toJson())
        }
    }
}

/**
 * getString coerces non-string values to text, so an extras value of 1 becomes "1".
 */
private fun JSONObject.toStringMap(): Map<String, String> =
    buildMap {
        val keys = this@toStringMap.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = this@toStringMap.getString(key)

            put(key, value)
        }
    }
