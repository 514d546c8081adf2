/*
 * Builds bid request extras from the bidder token and, when AdSettings has a non-default test ad
 * type, that type's string. The result goes only to params.listener, and a null token fails the
 * whole request with no partial map.
 */
package io.cloudx.adapter.meta

import com.facebook.ads.AdSettings
import com.facebook.ads.BidderTokenProvider

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasParams
import io.cloudx.sdk.adapter.CloudXAdapterBidRequestExtrasProvider
import io.cloudx.sdk.adapter.CloudXAdapterThreadRequirement
import io.cloudx.sdk.toCloudXError

/**
 * Meta (Facebook Audience Network) bid request extras provider
 * Collects the Meta bidder token for bid requests
 */
object BidRequestExtrasProvider : CloudXAdapterBidRequestExtrasProvider() {

    /**
     * Declares that provideExtras must run on a background thread.
     */
    override val extrasThreadRequirement = CloudXAdapterThreadRequirement.BACKGROUND

    override fun provideExtras(params: CloudXAdapterBidExtrasParams) {
        val logger = params.logger
        val context = params.context
        logger.d("Requesting Meta bidder token")
        val token = BidderTokenProvider.getBidderToken(context)
        if (token != null) {
            val extras = mutableMapOf("bidder_token" to token)
            val testPrefix = resolveTestAdTypePrefix()
            // The key is added only when a usable prefix exists, so normal traffic carries only
            // bidder_token.
            if (testPrefix != null) {
                extras["test_ad_type_prefix"] = testPrefix
                logger.d("Including test_ad_type_prefix: $testPrefix")
            }
            logger.d("Bidder token collected successfully")
            params.listener.onExtrasProvided(extras.toMap())
        } else {
            logger.w("Meta bidder token is null")
            params.listener.onExtrasProvisionFailed(
                CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                    "Meta bidder token is null"
                )
            )
        }
    }

    /**
     * Any exception while reading the test ad type is swallowed and treated as no prefix.
     */
    private fun resolveTestAdTypePrefix(): String? =
        try {
            AdSettings.getTestAdType()?.toPrefix()
        } catch (e: Exception) {
            null
        }

    /**
     * Both DEFAULT and a null or blank type string give null, so no prefix key is sent for them.
     */
    private fun AdSettings.TestAdType.toPrefix(): String? {
        if (this == AdSettings.TestAdType.DEFAULT) return null
        val adType = adTypeString
        if (adType.isNullOrBlank()) return null
        return adType
    }
}
