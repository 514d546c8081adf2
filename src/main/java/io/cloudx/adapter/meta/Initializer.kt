package io.cloudx.adapter.meta

import com.facebook.ads.AudienceNetworkAds
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import io.cloudx.sdk.toCloudXError

/**
 * Starts Meta Audience Network with the config's test mode and CloudX as its mediation service.
 * Meta needs no value from the config's initData.
 */
internal object Initializer : CloudXAdapterInitializer() {

    override fun initialize(params: CloudXAdapterInitParams) {
        val listener = params.listener
        val logger = params.logger
        // Set only after Meta reports success, so a failed start is tried again on the next call.
        if (isInitialized) {
            logger.d("Meta Audience Network SDK already initialized")
            listener.onInitialized()
            return
        }

        enableMetaAudienceNetworkTestMode(params.testMode)
        logger.d("Initializing Meta Audience Network SDK")
        AudienceNetworkAds.buildInitSettings(params.context.applicationContext)
            .withMediationService(getMediationServiceIdentifier())
            .withInitListener { result ->
                if (result.isSuccess) {
                    isInitialized = true
                    logger.d("Meta Audience Network SDK initialized successfully")
                    listener.onInitialized()
                } else {
                    logger.e("Meta Audience Network SDK failed to initialize: ${result.message}")
                    listener.onInitializationFailed(
                        CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError(result.message)
                    )
                }
            }
            .initialize()
    }
}
