package io.cloudx.sdk.internal.bid

/**
 * Provides a bid response override, or null if no override should be used.
 */
interface BidResponseOverrideLoader {
    /**
     * Suspends while loading. A null result means no override is applied.
     */
    suspend fun loadBidResponseOverride(): String?
}
