/*
 * Bridges Vungle's bid-token callbacks to the CloudX extras listener. A collected token goes on as
 * a one-entry map, and a token error is logged and reported as an internal adapter error that
 * carries Vungle's message.
 */
package io.cloudx.adapter.vungle

import com.vungle.ads.BidTokenCallback
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasParams
import io.cloudx.sdk.toCloudXError

/**
 * A [BidTokenCallback] that hands the collected Vungle bid token to the extras listener.
 */
internal class ProvideExtrasCallback(
    private val logger: CloudXLogger,
    private val params: CloudXAdapterBidExtrasParams,
) : BidTokenCallback {

    override fun onBidTokenCollected(bidToken: String) {
        logger.d("Bid token collected successfully")
        // Consumers of the extras map look up the token under "bid_token", so renaming the key
        // breaks them.
        params.listener.onExtrasProvided(
            mapOf("bid_token" to bidToken)
        )
    }

    override fun onBidTokenError(errorMessage: String) {
        logger.e("Bid token collection failed: $errorMessage")
        params.listener.onExtrasProvisionFailed(
            CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                "Vungle bid token error: $errorMessage"
            )
        )
    }
}
