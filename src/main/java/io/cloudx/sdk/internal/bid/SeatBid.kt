/*
 * Holds the list of bids belonging to one seat bid.
 */
package io.cloudx.sdk.internal.bid

internal data class SeatBid(
    val bids: List<Bid>
)
