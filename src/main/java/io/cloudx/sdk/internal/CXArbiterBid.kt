/*
 * Carries one CloudX bid's ad unit, network, revenue and payloads as a CloudXArbiterBid, always
 * with the CLOUDX platform and empty extras.
 */
package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXArbiterBid
import io.cloudx.sdk.CloudXArbiterPlatform

internal class CXArbiterBid(
    val adUnitId: String,
    val networkName: String,
    val networkPlacement: String?,
    val revenue: Double,
    val auctionPayload: String,
    val bidPayload: String,
    val arbiterAuctionPayload: String?,
    val arbiterBidPayload: String?,
) : CloudXArbiterBid(
    platform = CloudXArbiterPlatform.CLOUDX,
    extras = emptyMap(),
)
