package io.cloudx.sdk.internal

import android.content.Context

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXInitializationConfiguration
import io.cloudx.sdk.CloudXInitializationListener
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.appinfo.AppInfoProvider
import io.cloudx.sdk.internal.appsetid.AppSetIdProvider
import io.cloudx.sdk.internal.config.ConfigService
import io.cloudx.sdk.internal.deviceinfo.MobileCarrierProvider
import io.cloudx.sdk.internal.httpclient.UserAgentProvider
import io.cloudx.sdk.internal.httpclient.WebViewInfoProvider
import io.cloudx.sdk.internal.initialization.InitializationService
import io.cloudx.sdk.internal.initialization.InitializationState
import io.cloudx.sdk.internal.initialization.InitializationState.Initialized
import io.cloudx.sdk.internal.initialization.InitializationState.Initializing
import io.cloudx.sdk.internal.initialization.InitializationState.Uninitialized
import io.cloudx.sdk.internal.privacy.ManualPrivacyState
import io.cloudx.sdk.internal.state.InstallIdProvider
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsCollector
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toFailure

import java.util.concurrent.CancellationException
import java.util.concurrent.Executors

import kotlin.time.measureTimedValue

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Internal SDK initialization coordinator.
 *
 * Responsibilities:
 * - Run initialization on [scope] (Main dispatcher, cancels on deinit)
 * - Enforce initialization guards (prevent double-init, handle concurrent calls)
 * - Pre-warm device signal providers in background
 * - Manage [InitializationState] lifecycle
 * - Notify [CloudXInitializationListener] callbacks
 *
 * @property scope Main-thread scope for coroutine execution (cancelled on deinit)
 * @property initService Service that performs the actual SDK initialization
 */
internal class CXSdk(
    private val scope: CoroutineScope = ThreadUtils.createMainScope("CXSdk"),
    private val initService: InitializationService = InitializationService(),
    private val telemetryMetricsCollector: TelemetryMetricsCollector = TelemetryMetricsCollector.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = ThreadUtils.IODispatcher,
) {

    companion object {
        /**
         * Seven warm-up jobs share these threads, so up to three of them wait for a free thread.
         */
        private const val WARM_UP_THREADS: Int = 4

        /**
         * Lazily initialized singleton instance. Thread-safe by default (SYNCHRONIZED mode).
         */
        private val _instance: Lazy<CXSdk> = lazy { CXSdk() }

        /**
         * Gets the singleton instance of [CXSdk].
         *
         * The instance is created lazily on first access.
         *
         * @return The singleton [CXSdk] instance
         */
        fun getInstance(): CXSdk = _instance.value

        /**
         * Gets the singleton instance if it has already been created, or null otherwise.
         *
         * Avoids creating an instance as a side effect.
         *
         * @return The singleton [CXSdk] instance, or null if not yet created
         */
        internal fun getInstanceOrNull(): CXSdk? {
            // Construction creates the warm-up thread pool and the main scope. Checking
            // isInitialized first lets callers probe without that side effect.
            return if (_instance.isInitialized()) _instance.value else null
        }
    }

    private val logger: CloudXLogger = CXLogger.forComponent("CXSdk")

    /**
     * Serializes access to [performInitialization] across concurrent [initialize] calls.
     */
    private val initMutex = Mutex()

    // Background dispatcher and scope for device signal warm-up (daemon threads named "CXSdkWarmUp")
    private val warmUpDispatcher: CoroutineDispatcher = Executors.newFixedThreadPool(WARM_UP_THREADS) { runnable ->
        Thread(runnable, "CXSdkWarmUp").apply { isDaemon = true }
    }.asCoroutineDispatcher()

    /**
     * The pool threads are daemons, so pending warm-ups do not keep the process alive. Cancelling
     * this scope does not shut down the executor's threads.
     */
    private val warmUpScope = ThreadUtils.createScope("CXSdkWarmUp", warmUpDispatcher)

    // Single source of truth for initialization state
    private val _initState = MutableStateFlow<InitializationState>(Uninitialized)

    /**
     * Reference to the active [ConfigService], set through the callback passed to
     * [InitializationService.initialize] during [initializeSdkContext]. This allows
     * [deinitialize] to cancel it even if initialization hasn't finished yet.
     *
     * - Cleared in [deinitialize] after cancellation.
     * - Retained after successful init so that background refresh can be started and
     *   [deinitialize] can still cancel it.
     */
    @Volatile
    private var activeConfigService: ConfigService? = null

    /**
     * Monotonically incrementing counter bumped by [performInitialization] before each
     * initialization attempt, and also by [deinitialize] so that any in-flight init coroutine
     * detects the state change and discards its result rather than overwriting the
     * post-deinitialize Uninitialized state.
     */
    @Volatile
    private var initGeneration: Long = 0L

    /**
     * Observable [InitializationState].
     */
    val initState: StateFlow<InitializationState> = _initState.asStateFlow()

    /**
     * SDK core context for auction and ad loading operations.
     *
     * @return The [CXSdkContext] if initialization has completed successfully, null otherwise.
     */
    val sdkContext: CXSdkContext?
        get() = (initState.value as? Initialized)?.sdkContext

    /**
     * Initializes the CloudX SDK.
     *
     * Runs on [scope] (Main dispatcher) and completes asynchronously. Initialization guards:
     * - Already initialized: the listener is notified of success again
     * - Concurrent calls are serialized by [initMutex]
     *
     * Pre-warms device signal providers (User-Agent, WebView info, IFA, App Set ID,
     * Mobile Carrier, App Info, install ID) in background to reduce latency on first request.
     *
     * @param context Platform context (application context recommended)
     * @param configuration SDK configuration with app key
     * @param listener Optional callback for init success or failure
     */
    fun initialize(
        context: Context,
        configuration: CloudXInitializationConfiguration,
        listener: CloudXInitializationListener?,
    ) {
        // The application context outlives any Activity passed in, so the singleton and the
        // warm-up providers do not hold the caller's Activity.
        val appContext = context.applicationContext

        // Pre-warm device signal providers (runs in background)
        warmUpDeviceSignals(appContext)

        scope.launch {
            // The lock is held across the whole suspended performInitialization. A second call
            // waits for it, then sees Initialized (success is reported again) or Uninitialized (it
            // runs a fresh attempt).
            initMutex.withLock {
                when (initState.value) {
                    // Already initialized
                    is Initialized -> {
                        // The new configuration is ignored here. A second call with a different
                        // app key still reports success for the existing initialization.
                        listener?.onInitialized(CXSdkConfiguration)
                        return@launch
                    }
                    // Should not be observed while the mutex is held
                    Initializing -> {
                        // performInitialization always leaves Initializing before it releases the
                        // lock, either by returning or by throwing. This branch is only a guard.
                        logger.w("Unexpected Initializing state inside mutex")
                        listener?.onInitializationFailed(CloudXErrorCode.INTERNAL_ERROR.toCloudXError())
                        return@launch
                    }
                    // This is the same application context as appContext above.
                    Uninitialized -> performInitialization(context.applicationContext, configuration, listener)
                }
            }
        }
    }

    /**
     * Executes the SDK initialization process.
     *
     * Validates configuration, updates state to Initializing, and delegates to
     * [initService] for async initialization. Notifies [listener] on success or failure.
     *
     * Tracks initialization duration as telemetry.
     */
    private suspend fun performInitialization(
        context: Context,
        configuration: CloudXInitializationConfiguration,
        listener: CloudXInitializationListener?
    ) {
        // Validate configuration upfront (fail-fast before tracking)
        if (configuration.appKey.isBlank()) {
            // A blank key fails before the generation bump and the Initializing state. The state
            // stays Uninitialized, and no sdk_init telemetry is sent.
            logger.e("App key is blank or empty")
            listener?.onInitializationFailed(CloudXErrorCode.INVALID_APP_KEY.toCloudXError())
            return
        }

        // Advance the generation counter so any previous in-flight init (e.g. after a
        // deinitialize) knows its result is stale and should be discarded.
        initGeneration++
        val myGeneration = initGeneration

        // Notify that initialization is starting
        _initState.value = Initializing

        // Track initialization with automatic timing
        val (initResult, duration) = try {
            // The duration covers only initializeSdkContext, not the key check or the queueing on
            // the mutex.
            measureTimedValue { initializeSdkContext(context, configuration) }
        } catch (e: CancellationException) {
            // SDK was deinitialized while init was in progress; reset state and propagate
            if (myGeneration == initGeneration) {
                // After deinitialize the generation has already moved on and the state is already
                // Uninitialized, so this reset only runs when the cancellation came from somewhere
                // else. Rethrowing keeps the cancellation from being reported to the listener as a
                // failure.
                _initState.value = Uninitialized
            }
            throw e
        }

        // If deinitialize() was called (or a new init started) while we awaited, discard
        // this result so we don't overwrite the Uninitialized state set by deinitialize().
        if (myGeneration != initGeneration) {
            // A stale attempt ends here with no telemetry, no state change and no listener
            // callback. Its listener is never notified.
            val resultStatus = if (initResult.isSuccess) "success" else "failure"
            logger.i("Discarding stale initialization $resultStatus (generation $myGeneration, current $initGeneration)")
            return
        }

        // Track telemetry sdk_init metric
        trackSdkInit(
            durationMs = duration.inWholeMilliseconds,
            error = initResult.failureOrNull()
        )

        // Handle result
        when (initResult) {
            is CXResult.Success -> {
                val sdkContext = initResult.value
                logger.i("CloudX SDK initialization succeeded in ${duration.inWholeMilliseconds}ms")

                // The state is set before the listener runs so that sdkContext is non-null inside
                // onInitialized. Background refresh starts only after the listener returns.
                _initState.value = Initialized(sdkContext)
                listener?.onInitialized(CXSdkConfiguration)

                // Start periodic config refresh for the rest of the session
                activeConfigService?.startBackgroundRefresh()
            }
            is CXResult.Failure -> {
                // A failure does not clear activeConfigService. deinitialize still cancels
                // whatever was stored.
                val error = initResult.error
                logger.e("CloudX SDK initialization failed: ${error.formattedMessage}", error.cause)

                // Notify failure
                _initState.value = Uninitialized
                // The state returns to Uninitialized before the listener runs, so calling
                // initialize again from onInitializationFailed starts a new attempt.
                listener?.onInitializationFailed(error)
            }
        }
    }

    /**
     * Sets the [activeConfigService] and delegates to [initService] for actual initialization.
     * Rethrows [CancellationException]; other exceptions are converted to [CloudXError].
     *
     * @param context SDK application context
     * @param configuration CloudX configuration
     * @return CXResult with CXSdkContext on success, CloudXError on failure.
     */
    private suspend fun initializeSdkContext(
        context: Context,
        configuration: CloudXInitializationConfiguration
    ): CXResult<CXSdkContext> {
        return try {
            // initService runs off the Main dispatcher. Its callback stores the ConfigService as
            // soon as it exists, so deinitialize can cancel it before initialization returns.
            withContext(ioDispatcher) {
                initService.initialize(
                    context = context,
                    appKey = configuration.appKey,
                    pluginVersion = configuration.pluginVersion,
                ) { activeConfigService = it }
            }
        } catch (e: CancellationException) {
            // Cancellation must not become a Failure result. Otherwise a deinitialize during init
            // would reset the state and call onInitializationFailed as if init had failed.
            throw e
        } catch (e: Exception) {
            // Any other exception becomes a Failure result. performInitialization then returns the
            // state to Uninitialized, so a later initialize call retries from scratch.
            toFailure(e.toCloudXError())
        }
    }

    /**
     * Tracks SDK initialization duration and error telemetry.
     *
     * @param durationMs Initialization duration in milliseconds.
     * @param error Optional error if initialization failed.
     */
    private fun trackSdkInit(durationMs: Long, error: CloudXError? = null) {
        // Only attempts that are still current when they finish reach this call. Stale, cancelled
        // and blank-key attempts send no sdk_init metric.
        telemetryMetricsCollector.track(
            TelemetryMetric.SdkInit(
                duration = durationMs,
                error = error?.toTelemetryError()
            )
        )
    }

    /**
     * Pre-warms device signal providers in background to reduce latency on first ad request.
     *
     * Initializes (but doesn't block on):
     * - User-Agent
     * - WebView info
     * - Advertising ID (IFA)
     * - App Set ID
     * - Mobile Carrier
     * - App Info
     * - Install ID
     */
    private fun warmUpDeviceSignals(appContext: Context) {
        // Warm up User-Agent
        warmUpScope.launch { UserAgentProvider.instance(appContext).warmUp() }

        // Warm up WebView info
        warmUpScope.launch { WebViewInfoProvider.instance(appContext).warmUp() }

        // Warm up Advertising ID (IFA)
        warmUpScope.launch { AdvertisingIdProvider.instance(appContext).warmUp() }

        // Warm up App Set ID
        warmUpScope.launch { AppSetIdProvider.instance(appContext).warmUp() }

        // Warm up Mobile Carrier
        warmUpScope.launch { MobileCarrierProvider.instance(appContext).warmUp() }

        // Warm up App Info
        warmUpScope.launch { AppInfoProvider.instance(appContext).warmUp() }

        // Warm up install ID
        warmUpScope.launch { InstallIdProvider.instance(appContext).warmUp() }
    }

    /**
     * Explicitly cancels the SDK scope's jobs, stops telemetry, and resets the SDK
     * to its original uninitialized state with no cached configuration.
     *
     * Does NOT wait for initialization to complete.
     **/
    fun deinitialize() {
        logger.i("Deinitializing SDK")

        // Bump generation before cancelling so any in-flight init coroutine detects
        // that its result is stale and won't overwrite the Uninitialized state.
        initGeneration++

        // Cancel the main scope's jobs (stops SDK init); the scope stays usable for a later initialize
        scope.coroutineContext.cancelChildren()
        // Warm-up jobs still running are cancelled along with init, so they do not keep working
        // after deinitialize.
        warmUpScope.coroutineContext.cancelChildren()

        // Cancel any in-flight config refresh
        activeConfigService?.cancel()

        // sdkContext may hold the same ConfigService instance; cancel it explicitly as well.
        sdkContext?.configService?.cancel()
        sdkContext?.neftaService?.cancel()

        // Reset logger handlers so they don't carry over to the next SDK lifecycle
        CXLogger.resetHandlers()

        // Stop the metrics telemetry tracker.
        sdkContext?.metricsTelemetryTracker?.stop()

        // Stop the impression tracker so it doesn't outlive the SDK lifecycle.
        sdkContext?.ilrdTracker?.stop()

        telemetryMetricsCollector.detachTracker()

        // Stop the adapter privacy forwarder listener so it doesn't
        // outlive the SDK lifecycle.
        sdkContext?.adapterPrivacyForwarder?.stopListening()

        // Clear the entire manual privacy cache: overrides are per-initialization.
        // After deinitialize() the host must re-set any manual overrides it wants.
        ManualPrivacyState.clear()

        // State is reset last on purpose. The sdkContext getter reads initState, so every
        // sdkContext call above must run while the state is still Initialized. Otherwise the
        // trackers, forwarder and services above would never be stopped.
        _initState.value = Uninitialized
        // The next initialization sets this again through the initService callback.
        activeConfigService = null
    }

}
