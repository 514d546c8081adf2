/*
 * Builds the payload map attached to an ad and copies any CloudXAd's fields into the data-class
 * form; with no arguments, cloudXAdValues returns an empty map.
 */
@file:JvmName("CloudXAdDtoKt")

package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXAd

internal fun cloudXAdValues(
    auctionPayload: String = "",
    bidPayload: String = "",
    arbiterAuctionPayload: String? = null,
    arbiterBidPayload: String? = null,
): Map<String, String> {
    return buildMap {
        // Only an empty string is skipped, so a whitespace-only auction or bid payload such as " "
        // is still stored.
        if (auctionPayload.isNotEmpty()) {
            put("auction_payload", auctionPayload)
        }
        if (bidPayload.isNotEmpty()) {
            put("bid_payload", bidPayload)
        }
        // Arbiter payloads are skipped when null or blank, so " " adds no key here.
        if (!arbiterAuctionPayload.isNullOrBlank()) {
            put("arbiter_auction_payload", arbiterAuctionPayload)
        }
        if (!arbiterBidPayload.isNullOrBlank()) {
            put("arbiter_bid_payload", arbiterBidPayload)
        }
    }
}

internal fun CloudXAd.toDto(): CloudXAd = CloudXAdDto(
    adFormat = adFormat,
    adUnitId = adUnitId,
    placement = placement,
    networkName = networkName,
    networkPlacement = networkPlacement,
    revenue = revenue,
    nativeAd = nativeAd,
    adValues = adValues,
)
