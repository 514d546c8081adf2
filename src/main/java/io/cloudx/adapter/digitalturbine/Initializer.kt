/*
 * Starts the Fyber SDK for the CloudX mediation layer with the app id taken from the server
 * extras, and reports the outcome to params.listener. A missing id fails at once with an
 * invalid-extras error and no SDK call; otherwise the result comes later, in the SDK's callback,
 * as success or an initialization error.
 */
package io.cloudx.adapter.digitalturbine

import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import io.cloudx.sdk.toCloudXError

/**
 * Starts the Digital Turbine (Fyber) SDK with the config's app id.
 */
internal object Initializer : CloudXAdapterInitializer() {

    override fun initialize(params: CloudXAdapterInitParams) {
        val listener = params.listener
        val logger = params.logger
        // The app id comes from the server extras bundle in the init params.
        val appId = params.serverExtras.getDigitalTurbineAppId()
        // Both null and "" fail fast as invalid server extras, before the Fyber SDK is called.
        if (appId.isNullOrEmpty()) {
            logger.e("Digital Turbine app ID is null or empty")
            listener.onInitializationFailed(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Digital Turbine app ID is null or empty"
                )
            )
            return
        }

        logger.d("Initializing Digital Turbine SDK with app id: $appId")
        // The application context is passed rather than the caller's context, and the outcome is
        // reported from the callback rather than when this call returns.
        InneractiveAdManager.initialize(params.context.applicationContext, appId) { status ->
            if (status == FyberInitStatus.SUCCESSFULLY) {
                logger.d("Digital Turbine SDK initialized successfully")
                listener.onInitialized()
            } else {
                logger.e("Digital Turbine SDK failed to initialize: $status")
                listener.onInitializationFailed(
                    CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError(
                        "Digital Turbine SDK failed to initialize: $status"
                    )
                )
            }
        }
    }
}
