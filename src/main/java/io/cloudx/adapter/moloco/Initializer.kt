/*
 * Starts the Moloco SDK for the CloudX adapter and reports the outcome to the CloudX listener
 * carried in the init params. The Moloco app key comes from the server extras. A missing or empty
 * key fails at once; otherwise Moloco.initialize runs, and its status callback updates the shared
 * flag and notifies the listener. The flag is set true only on success, so once Moloco has
 * succeeded, later calls answer onInitialized without initializing again, while a failure leaves
 * later calls free to retry.
 */
package io.cloudx.adapter.moloco

import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.publisher.init.MolocoInitParams
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import io.cloudx.sdk.toCloudXError
import java.util.concurrent.atomic.AtomicBoolean

object Initializer : CloudXAdapterInitializer() {
    /**
     * Lives as long as the singleton object, so it is shared by every initialize call; only the
     * Moloco status callback writes it.
     */
    private val initialized = AtomicBoolean(false)

    override fun initialize(params: CloudXAdapterInitParams) {
        val listener = params.listener
        val logger = params.logger
        val context = params.context
        val serverExtras = params.serverExtras
        // Already-initialized callers still get onInitialized, so each caller is always answered.
        if (initialized.get()) {
            logger.d("Moloco SDK already initialized")
            listener.onInitialized()
            return
        }

        val appKey = getMolocoAppKey(serverExtras)
        // A null key and an empty string take the same path and produce an invalid-server-extras
        // error.
        if (appKey.isNullOrEmpty()) {
            logger.e("Moloco app key is null or empty")
            listener.onInitializationFailed(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Moloco app key is null or empty",
                )
            )
            return
        } else {
            logger.d("Initializing Moloco SDK")
            // Completion is asynchronous: the listener is notified later from the Moloco status
            // callback, not before this call returns.
            Moloco.initialize(
                initParams = MolocoInitParams(
                    context = context.applicationContext,
                    appKey = appKey,
                    mediationInfo = getMolocoMediationInfo(),
                ),
                molocoInitializationListener = object : MolocoInitializationListener {
                    override fun onMolocoInitializationStatus(initStatus: MolocoInitStatus) {
                        when (initStatus.initialization) {
                            Initialization.SUCCESS -> {
                                logger.d("Moloco SDK initialized successfully")
                                initialized.set(true)
                                listener.onInitialized()
                            }

                            else -> {
                                // Clearing the flag on failure lets the next initialize call
                                // attempt Moloco initialization again.
                                initialized.set(false)
                                val message = "Moloco SDK failed to initialize: ${initStatus.description}"
                                logger.e(message)
                                listener.onInitializationFailed(
                                    CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError(
                                        message,
                                    )
                                )
                            }
                        }
                    }
                }
            )
        }
    }
}
