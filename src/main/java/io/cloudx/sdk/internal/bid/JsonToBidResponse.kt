/*
 * Parses the bid response with org.json into BidResponse, SeatBid, Bid and SeatNonBid values,
 * building each bid through toBid. Any exception while parsing, such as a missing "id" or "adm" or
 * an array element that is not an object, turns the whole reply into a NETWORK_INVALID_RESPONSE
 * failure rather than a partial result. Optional strings go through optStringOrNull, so absent
 * keys, JSON null and empty values all read as null.
 */
package io.cloudx.sdk.internal.bid

import android.os.Bundle
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.renderer.CreativeType
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.toAdNetwork
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toBundle
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a 200 reply to a bid request, an OpenRTB-like object:
 *
 * ```
 * {"id": auctionId,
 *  "seatbid": [{"seat": "cloudx", "bid": [{"id", "price" (CPM, USD), "adm", "adomain": [..], "mtype",
 *      "ext": {"rank", "network" (defaults to the seat), "networkPlacement", "creativeType"
 *              (html|mraid|static|vast), "adapterExtras": {..}, "bidPayload", "arbiterBidPayload",
 *              "playerConfig": {..}}}]}],
 *  "nbr": reason,
 *  "ext": {"auctionPayload", "arbiterAuctionPayload",
 *          "seatnonbid": [{"seat", "nonbid": [{"impid", "statuscode"}]}]}}
 * ```
 *
 * Bids rank in the order given unless "rank" says otherwise. A bid of the SDK's own network that
 * names no creative type it can render is dropped and reported as an error event.
 */
internal fun jsonToBidResponse(json: String, eventTelemetryTracker: EventTelemetryTracker): CXResult<BidResponse> = try {
    val root = JSONObject(json)
    // A missing top-level ext becomes an empty object, so the payloads read as null or empty and
    // seatNonBids as an empty list.
    val ext = root.optJSONObject("ext") ?: JSONObject()
    // One counter runs across all seats, so default ranks are global: two seats with two bids and
    // one bid give ranks 1, 2 and 3.
    var position = 0
    val seatBids = root.optJSONArray("seatbid").objects().map { seat ->
        val seatName = seat.optStringOrNull("seat")
        // position is incremented before toBid runs, so a dropped bid still uses up its number:
        // for bids A, B (dropped) and C, A ranks 1 and C ranks 3.
        SeatBid(seat.optJSONArray("bid").objects().mapNotNull { bid ->
            bid.toBid(++position, seatName, eventTelemetryTracker)
        })
    }
    // getString throws when id is missing, which fails the whole parse; nbr is null when it is
    // absent or JSON null, because isNull covers both cases.
    BidResponse(
        auctionId = root.getString("id"),
        seatBids = seatBids,
        auctionPayload = ext.optStringOrNull("auctionPayload").orEmpty(),
        arbiterAuctionPayload = ext.optStringOrNull("arbiterAuctionPayload"),
        nbr = if (root.isNull("nbr")) null else root.getInt("nbr"),
        seatNonBids = ext.optJSONArray("seatnonbid").objects().map { seat ->
            SeatNonBid(
                seat = seat.optStringOrNull("seat"),
                nonBids = seat.optJSONArray("nonbid").objects().map { NonBid(it.optStringOrNull("impid"), it.optInt("statuscode")) },
            )
        },
    ).toSuccess()
} catch (e: Exception) {
    CXLogger.e("jsonToBidResponse", "Failed to parse bid response JSON", e)
    CloudXErrorCode.NETWORK_INVALID_RESPONSE.toFailure(cause = e)
}

private fun JSONObject.toBid(position: Int, seat: String?, eventTelemetryTracker: EventTelemetryTracker): Bid? {
    val ext = optJSONObject("ext") ?: JSONObject()
    val id = getString("id")
    // The bid's own ext.network wins over the seat name; with neither present, the name is empty.
    val networkName = ext.optStringOrNull("network") ?: seat.orEmpty()
    val adNetwork = networkName.toAdNetwork()
    val creativeType = ext.optStringOrNull("creativeType")?.let(CreativeType::from)
    // Only the SDK's own network requires a known creative type; bids from other networks keep a
    // null creativeType.
    if (adNetwork == AdNetwork.CloudX && creativeType == null) {
        val message = "Bid $id of $networkName has no creative type the renderer knows: ${ext.opt("creativeType")}"
        CXLogger.w("jsonToBidResponse", message)
        eventTelemetryTracker.trackError(message, "invalid_bid")
        return null
    }
    // price is a CPM, so it is divided by 1000: a price of 2.5 gives revenue 0.0025 per
    // impression, and a missing price gives 0.
    return Bid(
        id = id,
        adm = getString("adm"),
        revenue = optDouble("price", 0.0) / 1000,
        rank = ext.optInt("rank", position),
        adNetwork = adNetwork,
        networkNameRaw = networkName,
        networkPlacement = ext.optStringOrNull("networkPlacement"),
        adapterExtras = ext.optJSONObject("adapterExtras")?.toBundle() ?: Bundle(),
        bidPayload = ext.optStringOrNull("bidPayload").orEmpty(),
        arbiterBidPayload = ext.optStringOrNull("arbiterBidPayload"),
        creativeType = creativeType,
        adomain = optJSONArray("adomain")?.let { domains -> List(domains.length()) { domains.getString(it) } },
        playerConfig = ext.optJSONObject("playerConfig")?.let(PlayerConfig::fromJson),
        mtype = OpenRtbMarkupType.from(if (isNull("mtype")) null else getInt("mtype")),
    )
}

/**
 * A null array reads as empty; an element that is not an object throws and fails the parse.
 */
private fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else List(length()) { getJSONObject(it) }

private fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key).ifEmpty { null }
