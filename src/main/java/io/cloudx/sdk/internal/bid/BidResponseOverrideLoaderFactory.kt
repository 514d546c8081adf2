package io.cloudx.sdk.internal.bid

import android.content.Context
import io.cloudx.sdk.internal.util.CXResult

/**
 * Bid response overrides are a debugging aid that nothing in this build supplies: the loader
 * always lets the real bid request go out.
 */
internal object BidResponseOverrideLoaderFactory {
    fun create(context: Context): BidResponseOverrideLoader = object : BidResponseOverrideLoader {
        override suspend fun loadBidResponseOverride(): CXResult<String>? = null
    }
}
