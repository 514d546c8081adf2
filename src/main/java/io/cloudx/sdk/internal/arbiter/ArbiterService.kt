/*
 * Wraps the arbiter API call. It builds a request from the id and configuration and sends it with
 * the stored app key. A success becomes a CXArbiterResult that carries the caller's id, and a
 * failure passes through unchanged.
 */
package io.cloudx.sdk.internal.arbiter

import io.cloudx.sdk.CloudXArbiterConfiguration
import io.cloudx.sdk.internal.CXArbiterResult
import io.cloudx.sdk.internal.util.CXResult

internal class ArbiterService(
    private val appKey: String,
    private val api: ArbiterApi,
    private val requestProvider: ArbiterRequestProvider,
) {
    suspend fun runArbiter(
        id: String,
        configuration: CloudXArbiterConfiguration,
    ): CXResult<CXArbiterResult> {
        val request = requestProvider.create(id, configuration)
        // The result id comes from the argument, not from the response.
        return when (val result = api.runArbiter(appKey, request)) {
            is CXResult.Success -> CXResult.Success(
                CXArbiterResult(
                    id = id,
                    platform = result.value.platform,
                    bidId = result.value.bidId,
                    extras = result.value.extras,
                )
            )
            is CXResult.Failure -> result
        }
    }
}
