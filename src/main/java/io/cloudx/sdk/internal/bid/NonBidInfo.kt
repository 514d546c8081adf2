/*
 * Holds an optional response-level no-bid reason code together with per-seat non-bid entries.
 */
package io.cloudx.sdk.internal.bid

internal data class NonBidInfo(
    val nbr: Int?,
    val seatNonBids: List<SeatNonBid>
)
