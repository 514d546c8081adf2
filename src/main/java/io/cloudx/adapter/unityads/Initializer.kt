/*
 * Starts the Unity Ads SDK for the CloudX adapter until it succeeds, and reports the result to the
 * listener from the init parameters. Two atomic flags guard the flow. A call after success reports
 * success at once, and a call while a start is running fails instead of waiting. A missing game ID
 * fails before any SDK work. Otherwise the code registers the foreground Activity tracker used by
 * banners, commits mediation metadata, then calls UnityAds.initialize, whose callback updates the
 * flags and forwards the outcome.
 */
package io.cloudx.adapter.unityads

import android.app.Application
import androidx.annotation.Keep
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import java.util.concurrent.atomic.AtomicBoolean

@Keep
internal object Initializer : CloudXAdapterInitializer() {

    /**
     * Set only by the SDK success callback, and once true later calls skip all work; a failure
     * callback resets it so a later call can retry.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Held true from the compareAndSet until a result arrives, and every exit after winning it
     * must clear it, or all later calls would fail as already in progress.
     */
    private val initializing = AtomicBoolean(false)

    override fun initialize(params: CloudXAdapterInitParams) {
        val listener = params.listener
        val logger = params.logger
        val serverExtras = params.serverExtras
        val testMode = params.testMode

        // Check if already initialized
        if (initialized.get()) {
            logger.d("Unity Ads SDK already initialized")
            listener.onInitialized()
            return
        }

        // Prevent concurrent initialization
        if (!initializing.compareAndSet(false, true)) {
            // A second caller racing the first gets a failure here rather than the first call's
            // eventual result.
            logger.d("Unity Ads SDK initialization already in progress")
            listener.onInitializationFailed(
                CloudXErrorCode.ADAPTER_INITIALIZATION_ERROR.toCloudXError(
                    "Unity Ads SDK initialization already in progress"
                )
            )
            return
        }

        // Get game ID from server extras
        val gameId = serverExtras.getUnityAdsGameId()
        if (gameId.isNullOrEmpty()) {
            // Released before returning so that a later call with a valid game ID can proceed.
            initializing.set(false)
            logger.e("Unity Ads game ID is null or empty")
            listener.onInitializationFailed(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Unity Ads game ID is null or empty"
                )
            )
            return
        }

        logger.d("Initializing Unity Ads SDK with game id: $gameId")

        // Register ActivityLifecycleCallbacks so banners can resolve a foreground
        // Activity via UnityAdsActivityProvider.current().
        val context = params.context
        // If this cast yields null, initialization still continues, but the Activity tracker is
        // not registered.
        val application = context.applicationContext as? Application
        if (application != null) {
            UnityAdsActivityProvider.register(application)
        } else {
            logger.w("Application context unavailable; banner support will fail to resolve foreground Activity")
        }

        // Set mediation metadata
        MediationMetaData(context).apply {
            // Written and committed before the initialize call below; the adapter_version string
            // must match MetadataProvider.
            setName("cloudx")
            setVersion(params.sdkVersion)
            set("adapter_version", "4.16.6.0")
            commit()
        }

        // Initialize Unity Ads SDK
        UnityAds.initialize(
            context,
            gameId,
            testMode,
            object : IUnityAdsInitializationListener {
                override fun onInitializationComplete() {
                    logger.d("Unity Ads SDK v${UnityAds.getVersion()} initialized successfully")
                    // initialized is set before initializing is cleared, so a concurrent caller
                    // sees either in progress or done, never neither.
                    initialized.set(true)
                    initializing.set(false)
                    listener.onInitialized()
                }

                override fun onInitializationFailed(
                    error: UnityAds.UnityAdsInitializationError,
                    message: String
                ) {
                    logger.e("Unity Ads SDK failed to initialize: $message")
                    // Both flags are cleared so the next call starts a fresh attempt.
                    initialized.set(false)
                    initializing.set(false)
                    listener.onInitializationFailed(error.toCloudXError(message))
                }
            }
        )
    }
}
