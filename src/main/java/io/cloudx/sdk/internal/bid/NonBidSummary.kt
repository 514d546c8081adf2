/*
 * Builds a one-line, readable summary of why a bid response carried no bid, turning numeric reason
 * codes into names through two lookup tables. The response-level code comes first, then every seat
 * and impression non-bid pair, and the two parts are joined by ". ". Null is returned when neither
 * part yields any text.
 */
package io.cloudx.sdk.internal.bid

/**
 * Codes not listed here, such as 11, map to "Unknown" rather than failing.
 */
private fun nbrReasonName(nbr: Int): String = when (nbr) {
    0 -> "UnknownError"
    1 -> "TechnicalError"
    2 -> "InvalidRequest"
    3 -> "KnownWebSpider"
    4 -> "SuspectedNonHumanTraffic"
    5 -> "ProxyIP"
    6 -> "UnsupportedDevice"
    7 -> "BlockedPublisher"
    8 -> "UnmatchedUser"
    9 -> "DailyReaderCapMet"
    10 -> "DailyDomainCapMet"
    else -> "Unknown"
}

/**
 * Maps per-seat non-bid status codes to names; codes not listed, such as 102, give "Unknown".
 */
private fun nonBidReasonName(code: Int): String = when (code) {
    0 -> "NoBid"
    100 -> "Error"
    101 -> "Timeout"
    103 -> "BidderUnreachable"
    300 -> "Rejected"
    301 -> "BelowFloor"
    303 -> "CategoryMappingInvalid"
    304 -> "BelowDealFloor"
    351 -> "CreativeSizeNotAllowed"
    352 -> "CreativeNotSecure"
    else -> "Unknown"
}

/**
 * Example: nbr 2 and seat "a" with one non-bid of status 301 for imp "x" gives "NBR: 2
 * (InvalidRequest). Seat non-bids: a=BelowFloor (301) for x".
 */
internal fun nonBidSummary(nbr: Int?, seatNonBids: List<SeatNonBid>): String? {
    val parts = mutableListOf<String>()

    nbr?.let { parts.add("NBR: $it (${nbrReasonName(it)})") }

    if (seatNonBids.isNotEmpty()) {
        val seatParts = seatNonBids.flatMap { sn ->
            sn.nonBids.map { nb ->
                val seat = sn.seat ?: "unknown"
                val impId = nb.impId ?: "unknown"

                "$seat=${nonBidReasonName(nb.statusCode)} (${nb.statusCode}) for $impId"
            }
        }
        // Seats whose nonBids lists are all empty add nothing, so no bare "Seat non-bids: " label
        // appears.
        if (seatParts.isNotEmpty()) {
            parts.add("Seat non-bids: ${seatParts.joinToString(", ")}")
        }
    }

    // An empty joined string means a null nbr and no non-bid entries, and takeIf turns it into
    // null.
    return parts.joinToString(". ").takeIf { it.isNotEmpty() }
}

internal fun nonBidSummary(response: BidResponse): String? =
    nonBidSummary(response.nbr, response.seatNonBids)
