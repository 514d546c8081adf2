package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.internal.bid.Bid

/** A bid paired with the typed closure that will build its adapter wrapper. */
internal data class RankedBid<T : CXAdapterWrapper>(
    val bid: Bid,
    val createAdapter: suspend () -> T
)
