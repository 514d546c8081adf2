/*
 * Carries one auction's result: its id, seat bids and non-bids, optional payloads and an optional
 * nbr value.
 */
package io.cloudx.sdk.internal.bid

internal data class BidResponse(
    val auctionId: String,
    val seatBids: List<SeatBid>,
    val auctionPayload: String = "",
    val arbiterAuctionPayload: String? = null,
    val nbr: Int? = null,
    val seatNonBids: List<SeatNonBid> = emptyList(),
    )
