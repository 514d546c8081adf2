@file:JvmName("CloudXArbiterBidKt")

package io.cloudx.sdk

import io.cloudx.sdk.internal.CXArbiterBid

/**
 * Converts arbiter bid to plain-text revenue-per-impression (USD).
 *
 * - [CXArbiterBid]: [CXArbiterBid.revenue] is used as is
 * - [LevelPlayBid]: [LevelPlayBid.revenue] is used as is
 * - [PubMaticBid]: [PubMaticBid.price] is CPM and is converted to USD-per-impression via division by 1000
 * - any other bid type yields negative infinity
 */
private fun CloudXArbiterBid.plaintextRevenuePerImpressionUSD(): Double = when (this) {
    is CXArbiterBid -> revenue
    is LevelPlayBid -> revenue
    is PubMaticBid -> price / IMPRESSIONS_PER_CPM
    else -> Double.NEGATIVE_INFINITY
}

/**
 * Picks the bid with the highest finite plaintext revenue, or null if there is none.
 */
public fun List<CloudXArbiterBid>.highestPlaintextBid(): CloudXArbiterBid? =
    asSequence()
        .map { it to it.plaintextRevenuePerImpressionUSD() }
        .filter { it.second.isFinite() }
        .maxByOrNull { it.second }
        ?.first

// PubMatic-specific constants
private const val IMPRESSIONS_PER_CPM = 1_000.0
