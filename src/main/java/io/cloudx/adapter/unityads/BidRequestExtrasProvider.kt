package io.cloudx.adapter.unityads

import androidx.annotation.Keep
import com.unity3d.ads.TokenConfiguration
import com.unity3d.ads.UnityAds
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasParams
import io.cloudx.sdk.adapter.CloudXAdapterBidRequestExtrasProvider

/**
 * Provides Unity Ads bid token for inclusion in bid requests.
 * Token is generated using UnityAds.getToken() and included as "bid_token" in the bid request.
 */
@Keep
internal object BidRequestExtrasProvider : CloudXAdapterBidRequestExtrasProvider() {

    /**
     * Gives params.listener exactly one outcome. An unmapped format fails at once; otherwise the
     * result comes later from Unity's asynchronous token callback.
     */
    override fun provideExtras(params: CloudXAdapterBidExtrasParams) {
        val logger = params.logger
        val adFormat = params.adFormat

        // Get Unity Ads format
        val unityFormat = adFormat.toUnityAdFormat()
        // Formats with no Unity mapping fail here without ever asking the Unity SDK for a token.
        if (unityFormat == null) {
            params.listener.onExtrasProvisionFailed(
                CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                    "Unsupported Unity Ads format: ${adFormat.name}"
                )
            )
            return
        }

        // Create token configuration for this format
        val tokenConfig = TokenConfiguration(unityFormat)

        logger.d("Requesting Unity Ads bid token for format: ${adFormat.name}")

        // Request token from Unity Ads SDK
        UnityAds.getToken(tokenConfig) { token ->
            if (token != null) {
                logger.d("Bid token collected successfully")
                // The token travels in the extras map under the key "bid_token"; a null token is
                // reported as a failure instead.
                params.listener.onExtrasProvided(mapOf("bid_token" to token))
            } else {
                logger.e("Bid token is null")
                params.listener.onExtrasProvisionFailed(
                    CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                        "Unity bid token is null"
                    )
                )
            }
        }
    }
}
