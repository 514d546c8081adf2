package io.cloudx.sdk.internal.bid

/**
 * A single non-bid.
 *
 * @param impId The impression ID of the imp that did not get a bid.
 * @param statusCode The reason why there is no bid.
 */
data class NonBid(
    val impId: String?,
    val statusCode: Int
)
