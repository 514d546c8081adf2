/*
 * Holds an ad unit's bid, revenue, auction id and auction payloads; the arbiter payload is
 * optional.
 */
package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.internal.bid.Bid

internal data class AdapterParams(
    val adUnitId: String,
    val bid: Bid,
    val revenue: Double,
    val auctionId: String,
    val auctionPayload: String,
    val arbiterAuctionPayload: String?
)
