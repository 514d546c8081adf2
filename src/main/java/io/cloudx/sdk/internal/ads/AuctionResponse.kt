package io.cloudx.sdk.internal.ads

/**
 * Final sorted collection of bids ready for load attempts.
 */
internal data class AuctionResponse<T : CXAdapterWrapper>(
    val rankedBids: List<RankedBid<T>>,
    val auctionId: String,
    val auctionPayload: String = ""
)
