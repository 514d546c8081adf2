/*
 * Gathers optional bid-request extras (string key/value maps) from every adapter provider whose
 * network the readiness registry reports as ready, running all providers concurrently. collect
 * filters providers by readiness, fans out to collectBidRequestExtras, which starts one async per
 * network under an optional per-network timeout. awaitBidRequestExtras turns each provider's
 * callback-style listener into a suspending result and runs it on the thread the provider asks
 * for. Per-network and overall durations go to the telemetry tracker when one is supplied, and
 * only successful networks appear in the returned map.
 */
package io.cloudx.sdk.internal.bid

import android.content.Context
import android.os.Bundle
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasListener
import io.cloudx.sdk.adapter.CloudXAdapterBidRequestExtrasProvider
import io.cloudx.sdk.adapter.CloudXAdapterThreadRequirement
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.initialization.AdapterReadinessRegistry
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import io.cloudx.sdk.internal.util.withMainContext
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.time.TimeSource
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Encapsulates the collection of optional bid-request extras from ready adapters.
 *
 * Invoking [collect] returns the aggregated map of adapter identifiers to their extras. An empty
 * map indicates that no adapters were ready to participate.
 */
internal class AdapterBidRequestExtrasCollector(
    private val context: Context,
    private val providers: Map<AdNetwork, CloudXAdapterBidRequestExtrasProvider>,
    private val readiness: AdapterReadinessRegistry,
    private val bidderInitData: Map<AdNetwork, Bundle>,
    private val timeoutsMs: Map<AdNetwork, Long> = emptyMap(),
    private val metricsTelemetryTracker: MetricsTelemetryTracker? = null,
) {
    private val logger = CXLogger.forComponent("AdapterBidRequestExtrasCollector")

    /**
     * Returns a map holding only networks that were ready and succeeded, so a ready network that
     * failed or timed out is absent, just like one that was not ready.
     */
    suspend fun collect(
        adUnitId: String,
        adFormat: CloudXAdFormat,
    ): Map<AdNetwork, Map<String, String>> {
        val readyProviders = providers.filterKeys(readiness::isReady)

        // With no ready providers it returns before logging or timing, so no BidTokenCollectionAll
        // metric is emitted for that call.
        if (readyProviders.isEmpty()) {
            return emptyMap()
        }

        logger.i("Collecting bid request extras for: ${readyProviders.keys.map { it.networkName }.sorted().joinToString()}")

        val collectStart = TimeSource.Monotonic.markNow()

        val results = collectBidRequestExtras(readyProviders, adUnitId, adFormat)

        // Because the collections run concurrently, this total is close to the slowest single
        // network rather than the sum: networks taking 120 ms and 300 ms give roughly 300 ms.
        val totalDurationMs = collectStart.elapsedNow().inWholeMilliseconds
        metricsTelemetryTracker?.track(
            TelemetryMetric.BidTokenCollectionAll(totalDurationMs, readyProviders.size)
        )

        return results
    }

    /**
     * coroutineScope makes this wait for every async child, and a failure inside one child cancels
     * the rest, whereas provider errors come back as failure results rather than thrown
     * exceptions.
     */
    private suspend fun collectBidRequestExtras(
        readyProviders: Map<AdNetwork, CloudXAdapterBidRequestExtrasProvider>,
        adUnitId: String,
        adFormat: CloudXAdFormat,
    ): Map<AdNetwork, Map<String, String>> = coroutineScope {
        readyProviders.map { (network, provider) ->
            async {
                val collectionStart = TimeSource.Monotonic.markNow()
                // A network with no configured timeout gets Long.MAX_VALUE, which in effect waits
                // as long as the provider takes; with 300 configured, a provider that has not
                // answered after 300 ms yields the timeout failure below.
                val timeout = timeoutsMs[network] ?: Long.MAX_VALUE
                logger.i("Collecting bid request extras for $network")

                val result = withTimeoutOrNull(timeout) {
                    // A network without init data still gets called, with an empty Bundle as its
                    // server extras.
                    val serverExtras = bidderInitData[network] ?: Bundle.EMPTY
                    awaitBidRequestExtras(
                        provider = provider,
                        context = context,
                        adUnitId = adUnitId,
                        adFormat = adFormat,
                        serverExtras = serverExtras,
                        network = network,
                    )
                } ?: CloudXErrorCode.ADAPTER_BID_TOKEN_TIMEOUT.toFailure(
                    "Bid token collection timed out after ${timeout}ms"
                )

                val error = result.failureOrNull()
                if (error != null) {
                    logger.e("Failed to collect bid request extras for $network: ${error.formattedMessage}", error.cause)
                }
                val collectionDurationMs = collectionStart.elapsedNow().inWholeMilliseconds
                // Telemetry is recorded for every network, successful or not, with a null error
                // marking success.
                trackBidRequestExtrasCollection(network, collectionDurationMs, error)

                result.successOrNull()?.let { network to it }
            }
        }.awaitAll().filterNotNull().toMap()
    }

    /**
     * Bridges the provider's listener callbacks into one suspending result, so the caller's
     * timeout can cancel the wait.
     */
    private suspend fun awaitBidRequestExtras(
        provider: CloudXAdapterBidRequestExtrasProvider,
        context: Context,
        adUnitId: String,
        adFormat: CloudXAdFormat,
        serverExtras: Bundle,
        network: AdNetwork,
    ): CXResult<Map<String, String>> {
        val block: suspend () -> CXResult<Map<String, String>> = {
            suspendCancellableCoroutine<CXResult<Map<String, String>>> { continuation ->
                val params = AdapterParamsFactory.createBidExtrasParams(
                    context,
                    adUnitId,
                    adFormat,
                    serverExtras,
                    object : CloudXAdapterBidExtrasListener {
                        override fun onExtrasProvided(extras: Map<String, String>) {
                            // The isActive checks ensure only the first outcome resumes the
                            // continuation; a callback arriving after a timeout cancelled it, or a
                            // second callback, is ignored instead of resuming twice.
                            if (continuation.isActive) {
                                continuation.resume(extras.toSuccess())
                            }
                        }

                        override fun onExtrasProvisionFailed(error: CloudXError) {
                            if (continuation.isActive) {
                                continuation.resume(error.toFailure())
                            }
                        }
                    },
                    "${network}BidRequestExtrasProvider",
                )

                // Exceptions thrown synchronously by provideExtras become failure results, while
                // cancellation is rethrown so timeouts and scope cancellation keep propagating
                // instead of being swallowed by the Exception branch.
                try {
                    provider.provideExtras(params)
                } catch (throwable: CancellationException) {
                    throw throwable
                } catch (error: LinkageError) {
                    if (continuation.isActive) {
                        continuation.resume(error.toCloudXError().toFailure())
                    }
                } catch (error: Exception) {
                    if (continuation.isActive) {
                        continuation.resume(error.toCloudXError().toFailure())
                    }
                }
            }
        }

        // The thread switch wraps the whole block, so listener registration and provideExtras both
        // run on the requested dispatcher, still inside the caller's timeout.
        return when (provider.extrasThreadRequirement) {
            CloudXAdapterThreadRequirement.MAIN -> withMainContext { block() }
            CloudXAdapterThreadRequirement.BACKGROUND -> withIOContext { block() }
            // No thread requirement: run in the caller's context.
            else -> block()
        }
    }

    /**
     * Skipped entirely when no tracker was supplied.
     */
    private fun trackBidRequestExtrasCollection(
        network: AdNetwork,
        durationMs: Long,
        error: CloudXError?,
    ) {
        metricsTelemetryTracker?.track(
            TelemetryMetric.BidTokenCollection(
                network.networkName,
                durationMs,
                error?.toTelemetryError()
            )
        )
    }
}
