/*
 * Plain record of one auction's outcome: ad type, ids, fill flag and payload.
 */
package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.internal.AdType

data class AuctionResult(
    val adType: AdType,
    val auctionId: String,
    val adUnitId: String,
    val filled: Boolean,
    val auctionPayload: String = ""
)
