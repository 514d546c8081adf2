package io.cloudx.sdk.internal.bid

/**
 * The bidders of one seat that did not bid, with their reasons.
 */
data class SeatNonBid(
    val seat: String?,
    val nonBids: List<NonBid>,
)
