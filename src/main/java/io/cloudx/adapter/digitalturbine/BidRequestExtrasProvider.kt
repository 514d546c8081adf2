/*
 * Fetches a Digital Turbine bidder token on a background thread and reports it to the listener as
 * the "bid_token" extra. If the call throws or returns null or an empty string, it reports an
 * internal-error failure instead.
 */
package io.cloudx.adapter.digitalturbine

import com.fyber.inneractive.sdk.external.BidTokenProvider

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasParams
import io.cloudx.sdk.adapter.CloudXAdapterBidRequestExtrasProvider
import io.cloudx.sdk.adapter.CloudXAdapterThreadRequirement

internal object BidRequestExtrasProvider : CloudXAdapterBidRequestExtrasProvider() {

    override val extrasThreadRequirement: CloudXAdapterThreadRequirement =
        CloudXAdapterThreadRequirement.BACKGROUND

    override fun provideExtras(params: CloudXAdapterBidExtrasParams) {
        val logger = params.logger
        logger.d("Requesting Digital Turbine bidder token")

        // A thrown exception is logged and turned into null, so it takes the same failure path as
        // a missing token. Exactly one listener callback fires per call.
        val token = try {
            BidTokenProvider.getBidderToken()
        } catch (e: Exception) {
            logger.e("Digital Turbine bidder token call threw", e)
            null
        }

        if (!token.isNullOrEmpty()) {
            logger.d("Digital Turbine bidder token collected")
            params.listener.onExtrasProvided(mapOf("bid_token" to token))
        } else {
            logger.w("Digital Turbine bidder token is null or empty")
            params.listener.onExtrasProvisionFailed(
                CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                    "Digital Turbine bidder token is null or empty",
                ),
            )
        }
    }
}
