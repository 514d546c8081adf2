package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.CloudXAd
import io.cloudx.sdk.CloudXDestroyable
import io.cloudx.sdk.internal.util.CXResult

/**
 * Common interface for wrapping ad adapters: load, retrieve the last error,
 * and destroy the ad.
 */
internal interface CXAdapterWrapper : LastErrorEvent, CloudXDestroyable, CloudXAd {

    /**
     * Loads an ad asynchronously.
     *
     * @return the outcome of the load attempt.
     */
    suspend fun load(): CXResult<Unit>
}
