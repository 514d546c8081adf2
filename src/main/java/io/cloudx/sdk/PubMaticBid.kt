/*
 * A PubMatic bid with a price and an optional partner name, its platform fixed to PUBMATIC.
 */
package io.cloudx.sdk

class PubMaticBid(
    val price: Double,
    val partnerName: String?,
    extras: Map<String, String>,
) : CloudXArbiterBid(
    platform = CloudXArbiterPlatform.PUBMATIC,
    extras = extras,
)
