/*
 * Initializes the Vungle SDK at most once per successful run for the CloudX adapter layer. A set
 * flag answers at once with success, and a missing app ID in the server extras fails the request.
 * Otherwise VungleAds.init starts with a listener that forwards the outcome to the caller's
 * listener.
 */
package io.cloudx.adapter.vungle

import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import io.cloudx.sdk.toCloudXError
import java.util.concurrent.atomic.AtomicBoolean

internal object Initializer : CloudXAdapterInitializer() {

    /**
     * Set only in the success callback, so a failed attempt leaves it false and a later call tries
     * initialization again.
     */
    private val initialized = AtomicBoolean(false)

    override fun initialize(params: CloudXAdapterInitParams) {
        val listener = params.listener
        val logger = params.logger
        val context = params.context
        val serverExtras = params.serverExtras
        if (initialized.get()) {
            logger.d("Vungle SDK already initialized")
            listener.onInitialized()
            return
        }

        val appId = serverExtras.getVungleAppId()
        if (appId.isNullOrEmpty()) {
            logger.e("Vungle app ID is null or empty")
            listener.onInitializationFailed(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Vungle app ID is null or empty"
                )
            )
            return
        }

        logger.d("Initializing Vungle SDK with app id: $appId")
        val initListener = object : InitializationListener {
            override fun onSuccess() {
                initialized.set(true)
                logger.d("Vungle SDK initialized successfully")
                listener.onInitialized()
            }

            override fun onError(vungleError: VungleError) {
                logger.e("Vungle SDK initialization failed: ${vungleError.errorMessage}")
                listener.onInitializationFailed(vungleError.convertToCloudXError())
            }
        }
        // applicationContext lives as long as the process, unlike an Activity context that
        // params.context may hold.
        VungleAds.init(context.applicationContext, appId, initListener)
    }
}
