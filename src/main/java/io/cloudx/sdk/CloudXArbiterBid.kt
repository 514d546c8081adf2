package io.cloudx.sdk

import io.cloudx.sdk.internal.CXArbiterBid
import java.util.UUID

/**
 * Arbiter bid definition.
 *
 * - [extras] contains platform-specific fields
 */
public abstract class CloudXArbiterBid(
    public val id: String = UUID.randomUUID().toString(),
    public val platform: CloudXArbiterPlatform,
    extras: Map<String, String>,
) {
    /**
     * Stored exactly as passed. Only the levelPlay and pubmatic factories sanitize extras before
     * construction.
     */
    public val extras: Map<String, String> = extras

    public companion object {

        /**
         * Builds arbiter bid from a CloudX ad.
         *
         * Auction and bid payloads are taken from the ad values.
         */
        @JvmStatic
        public fun cloudX(ad: CloudXAd): CloudXArbiterBid = CXArbiterBid(
            adUnitId = ad.adUnitId,
            revenue = ad.revenue,
            networkName = ad.networkName,
            networkPlacement = ad.networkPlacement,
            auctionPayload = ad.adValues["auction_payload"] as String? ?: "",
            bidPayload = ad.adValues["bid_payload"] as String? ?: "",
            arbiterAuctionPayload = ad.adValues["arbiter_auction_payload"] as String?,
            arbiterBidPayload = ad.adValues["arbiter_bid_payload"] as String?,
        )

        /**
         * Creates arbiter bid from LevelPlay bid data.
         */
        @JvmStatic
        @JvmOverloads
        public fun levelPlay(
            networkName: String,
            revenue: Double,
            precision: String,
            extras: Map<String, String> = emptyMap(),
        ): CloudXArbiterBid = LevelPlayBid(
            networkName = networkName,
            revenue = revenue,
            precision = precision,
            extras = sanitizeExtras(extras),
        )

        /**
         * Creates arbiter bid from PubMatic bid data.
         *
         * @param price CPM price from PubMatic bid response
         * @param partnerName Optional partner name; blank names are dropped
         * @param extras Platform-specific extras data
         */
        @JvmStatic
        @JvmOverloads
        public fun pubmatic(
            price: Double,
            partnerName: String? = null,
            extras: Map<String, String> = emptyMap(),
        ): CloudXArbiterBid = PubMaticBid(
            price = price,
            partnerName = partnerName?.takeIf { it.isNotBlank() },
            extras = sanitizeExtras(extras),
        )

        /**
         * Filters out invalid extras entries (null keys / values / blank keys).
         */
        private fun sanitizeExtras(extras: Map<String, String>): Map<String, String> {
            // Java callers can slip nulls into a Map<String, String>, so each key and value is
            // widened to String? before the null check. Entries keep their source order. For
            // example, {"a" to "1", " " to "2", null to "3"} becomes {"a" to "1"}, and an empty
            // map stays empty.
            return extras
                .mapNotNull { (k, v) ->
                    // Filter out null keys, null values or blank keys early
                    val key = (k as String?) ?: return@mapNotNull null
                    val value = (v as String?) ?: return@mapNotNull null
                    // Only blank keys are dropped. Keys are not trimmed, and blank values are
                    // kept.
                    val nonBlankKey = key.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                    // Keys are already unique in the source map, so toMap never has to resolve a
                    // collision.
                    nonBlankKey to value
                }
                .toMap()
        }
    }
}
