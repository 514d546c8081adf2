/*
 * Resolves adapter factories for the configured bidders, then starts every available adapter
 * initializer and holds a per-adapter gate until that init finishes or its soft timeout fires,
 * whichever is first. Each init runs in backgroundScope, outside the waiting coroutine scope, so
 * it can keep going after its gate opens; its outcome still goes to the readiness registry, the
 * log and telemetry. awaitAdapterInit turns the initializer's callback listener into a suspend
 * result on the thread the initializer asks for. resolveAndInitialize is the entry point and
 * returns the factories once every gate has opened.
 */
package io.cloudx.sdk.internal.initialization

import android.content.Context
import android.os.Bundle
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.adapter.CloudXAdapterInitListener
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import io.cloudx.sdk.adapter.CloudXAdapterThreadRequirement
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import io.cloudx.sdk.internal.util.withMainContext
import io.cloudx.sdk.toCloudXError
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * backgroundScope owns the launched init jobs, so they are not children of the caller's scope and
 * are not awaited or cancelled with it.
 */
internal class AdapterInitializerService(
    private val adapterResolver: AdapterFactoryResolver = AdapterFactoryResolver(),
    private val backgroundScope: CoroutineScope = ThreadUtils.createIOScope("AdapterInitializerService"),
) {
    private val logger = CXLogger.forComponent("AdapterInitializerService")


    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun initializeAdapters(
        context: Context,
        bidders: Map<AdNetwork, Config.Bidder>,
        factories: AdapterFactories,
        metricsTelemetryTracker: MetricsTelemetryTracker,
        readiness: AdapterReadinessRegistry,
        testMode: Boolean,
    ) {
        val initializers = factories.initializers

        logger.i("Initializing adapters for: ${bidders.keys.map { it.networkName }.sorted().joinToString()}")

        coroutineScope {
            // Bidders with no initializer are dropped here, so they get no readiness marks and no
            // AdapterInit telemetry, and jobs holds only started adapters.
            val jobs = bidders.mapNotNull { (adNetwork, bidderConf) ->
                val initializer = initializers[adNetwork]

                when {
                    initializer == null -> {
                        logger.w("No initializer found for $adNetwork")
                        null
                    }

                    else -> {
                        async {
                            val start = TimeSource.Monotonic.markNow()
                            // Example: with softTimeoutMs 3000 and an adapter that finishes at
                            // 5000 ms, select returns at 3000 after tracking the soft-timeout
                            // metric, and the background job later marks it ready and tracks
                            // AdapterInit with about 5000 ms.
                            val softTimeoutMs = bidderConf.softInitTimeoutMs
                            logger.i("Initializing adapter for $adNetwork (softTimeoutMs=$softTimeoutMs)")
                            // 1. A signalable done-flag: completed once the adapter init has finished.
                            val gateReleased = CompletableDeferred<Unit>()
                            // 2. Fire-and-forget: the adapter SDK's own onInitialized()/onInitializationFailed() still
                            //    runs; we surface late outcomes to logs/telemetry even after gate release.
                            readiness.markStarted(adNetwork)
                            // Readiness marks, logging and telemetry all happen before
                            // gateReleased completes, so an adapter whose gate opened by
                            // completion is already out of the in-progress set checked after
                            // awaitAll.
                            backgroundScope.launch {
                                val res = awaitAdapterInit(
                                    initializer = initializer,
                                    context = context,
                                    serverExtras = bidderConf.initData,
                                    testMode = testMode,
                                    adNetwork = adNetwork,
                                )

                                when (res) {
                                    is CXResult.Success -> readiness.markReady(adNetwork)
                                    is CXResult.Failure -> readiness.markFailed(adNetwork)
                                }

                                res.failureOrNull()?.let {
                                    logger.e("Failed to initialize adapter for $adNetwork: ${it.formattedMessage}", it.cause)
                                }
                                trackAdapterInit(
                                    metricsTelemetryTracker = metricsTelemetryTracker,
                                    adNetwork = adNetwork,
                                    durationMs = start.elapsedNow().inWholeMilliseconds,
                                    error = res.failureOrNull(),
                                )
                                // If the soft timeout already won the select, nothing awaits this
                                // any more and completing it has no further effect.
                                gateReleased.complete(Unit)
                            }

                            // 3. What the GATE waits for: init completion or soft timeout, whichever comes first.
                            select<Unit> {
                                // Completion needs no action; the async simply returns.
                                gateReleased.onAwait { }
                                // Only fires when the gate was not completed within softTimeoutMs;
                                // it records the metric but does not cancel the background init.
                                onTimeout(softTimeoutMs) {
                                    metricsTelemetryTracker.track(
                                        TelemetryMetric.AdapterInitSoftTimeout(adNetwork.networkName, softTimeoutMs)
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Suspends until every adapter's gate has opened, whether by completion or timeout.
            jobs.awaitAll()

            // At gate release, some adapters may still be initializing in the background
            val stillInProgress = readiness.inProgress()
            // Any adapter still reported here missed its soft deadline and will settle later
            // through its background job.
            if (stillInProgress.isNotEmpty()) {
                logger.w("Init gate released; still initializing past soft deadline: ${stillInProgress.map { it.networkName }.sorted().joinToString()}")
            }
        }
    }

    /**
     * Suspends until the initializer reports through the listener or throws synchronously, giving
     * Success on onInitialized and Failure with the adapter's error otherwise.
     */
    suspend fun awaitAdapterInit(
        initializer: CloudXAdapterInitializer,
        context: Context,
        serverExtras: Bundle?,
        testMode: Boolean,
        adNetwork: AdNetwork,
    ): CXResult<Unit> = run {
        // Wrapped as a lambda so the same suspension can be run on whichever dispatcher the
        // initializer requires.
        val block: suspend () -> CXResult<Unit> = {
            suspendCancellableCoroutine<CXResult<Unit>> { continuation ->
                val listener = object : CloudXAdapterInitListener {
                    // The isActive checks stop a second resume if the adapter calls back twice,
                    // calls back after a thrown exception, or after cancellation, since resuming a
                    // finished continuation throws.
                    override fun onInitialized() {
                        // Skip resuming once the continuation is no longer active.
                        if (continuation.isActive) {
                            continuation.resume(Unit.toSuccess())
                        }
                    }

                    override fun onInitializationFailed(error: CloudXError) {
                        if (continuation.isActive) {
                            continuation.resume(CXResult.Failure(error))
                        }
                    }
                }

                // A null serverExtras becomes an empty Bundle; the last argument is built from the
                // network's string form plus a fixed suffix.
                val initParams = AdapterParamsFactory.createInitParams(
                    context,
                    serverExtras ?: Bundle(),
                    testMode,
                    listener,
                    "$adNetwork" + "AdapterInitializer"
                )

                // The initializer may call the listener during this call or later; an exception it
                // throws here ends the wait as a Failure instead of leaving the continuation
                // hanging.
                try {
                    initializer.initialize(initParams)
                } catch (e: CancellationException) {
                    // Propagate cancellation so structured concurrency works correctly
                    throw e
                } catch (e: Exception) {
                    if (continuation.isActive) {
                        continuation.resume(e.toCloudXError().toFailure())
                    }
                }
            }
        }

        // MAIN switches to the main context, BACKGROUND to IO, and any other value runs in the
        // current context, which is the IO backgroundScope when called from initializeAdapters.
        when (initializer.initThreadRequirement) {
            CloudXAdapterThreadRequirement.MAIN -> withMainContext { block() }
            CloudXAdapterThreadRequirement.BACKGROUND -> withIOContext { block() }
            else -> block()
        }
    }

    internal fun trackAdapterInit(
        metricsTelemetryTracker: MetricsTelemetryTracker,
        adNetwork: AdNetwork,
        durationMs: Long,
        error: CloudXError?,
    ) {
        // A null error means success, so the metric is sent with no error.
        val telemetryError = error?.toTelemetryError()

        metricsTelemetryTracker.track(
            TelemetryMetric.AdapterInit(
                adNetwork = adNetwork.networkName,
                duration = durationMs,
                error = telemetryError
            )
        )
    }

    suspend fun resolveAndInitialize(
        context: Context,
        bidders: Map<AdNetwork, Config.Bidder>,
        metricsTelemetryTracker: MetricsTelemetryTracker,
        readiness: AdapterReadinessRegistry,
        testMode: Boolean,
    ): CXResult<AdapterFactories> {
        // Resolution runs on IO; a failure is returned as-is, with no adapter init and no
        // AdapterInitAll metric.
        val factoriesResult =
            withIOContext { adapterResolver.resolveAdapterFactories(bidders.keys, metricsTelemetryTracker) }
        if (factoriesResult is CXResult.Failure) return factoriesResult

        val factories = factoriesResult.requireSuccess()

        // Counts only initializers for requested networks; e.g. bidders A, B, C with initializers
        // for A, C and D give 2.
        val totalInitializers = factories.initializers.count { (adNetwork, _) -> adNetwork in bidders.keys }
        val initAllStart = TimeSource.Monotonic.markNow()
        // Returns once all gates are open, not once every adapter has finished initializing.
        initializeAdapters(
            context = context,
            bidders = bidders,
            factories = factories,
            metricsTelemetryTracker = metricsTelemetryTracker,
            readiness = readiness,
            testMode = testMode,
        )
        // The duration spans the gate phase, so it is bounded by the slowest adapter's init time
        // or soft timeout, whichever is smaller.
        metricsTelemetryTracker.track(
            TelemetryMetric.AdapterInitAll(
                duration = initAllStart.elapsedNow().inWholeMilliseconds,
                adapterCount = totalInitializers
            )
        )
        return factories.toSuccess()
    }
}
