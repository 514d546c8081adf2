/*
 * Receives Moloco's bid token result and passes it to the CloudX bid extras listener from the
 * params. A null error means success, and the token is sent in a single-entry map under the key
 * bid_token. Any error type is reported as an internal adapter error whose message includes
 * Moloco's description.
 */
package io.cloudx.adapter.moloco

import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoBidTokenListener
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasParams
import io.cloudx.sdk.toCloudXError

internal class ProvideExtrasListener(
    private val logger: CloudXLogger,
    private val params: CloudXAdapterBidExtrasParams,
) : MolocoBidTokenListener {

    override fun onBidTokenResult(bidToken: String, error: MolocoAdError.ErrorType?) {
        if (error == null) {
            logger.d("Bid token collected successfully")
            params.listener.onExtrasProvided(mapOf("bid_token" to bidToken))
        } else {
            val message = "Moloco bid token error: ${error.description}"
            logger.e(message)
            params.listener.onExtrasProvisionFailed(
                CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                    message
                )
            )
        }
    }
}
