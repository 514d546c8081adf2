package io.cloudx.sdk.internal.bid

import io.cloudx.sdk.internal.util.CXResult

/**
 * Provides a bid response override, or null if no override should be used.
 */
interface BidResponseOverrideLoader {
    /**
     * Suspends while loading. A null result means no override is applied; a failure is returned
     * in place of the bid response.
     */
    suspend fun loadBidResponseOverride(): CXResult<String>?
}
