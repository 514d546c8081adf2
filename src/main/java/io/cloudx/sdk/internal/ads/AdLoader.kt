/*
 * Loads one ad as an auction followed by a waterfall. load gets ranked bids from the
 * AuctionCoordinator, then builds and loads each bid's adapter wrapper in turn, recording an
 * AdapterLoad metric for every attempt. Each outcome, filled or unfilled, is published to the
 * shared auctionResults flow. lastAuctionSnapshot keeps the latest auction's context and payload.
 */
package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryAuctionContext
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.randomUUID
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.toCloudXError
import java.util.concurrent.CancellationException
import kotlin.time.TimeSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads one ad of an ad unit: runs an auction, then tries the ranked bids in order, each adapter
 * load bounded by [adapterLoadTimeoutMillis]; the first bid that loads wins, a bid that fails or
 * times out is destroyed and the next one is tried.
 */
internal class AdLoader<out T : CXAdapterWrapper>(
    private val adUnitId: String,
    private val adUnitName: String,
    private val auctionCoordinator: AuctionCoordinator<T>,
    private val adapterLoadTimeoutMillis: Int,
    eventTelemetryTracker: EventTelemetryTracker,
    private val metricsTelemetryTracker: MetricsTelemetryTracker,
    private val adType: AdType,
) {
    private val logger = CXLogger.forAdUnit("AdLoader", adUnitId)

    /** The last auction's context (null before the first) and payload, for the managers' metrics. */
    data class AuctionSnapshot(val context: TelemetryAuctionContext?, val auctionPayload: String)

    /**
     * Volatile, so a read from another thread sees the latest snapshot. The payload stays empty
     * when the auction itself failed.
     */
    @Volatile
    var lastAuctionSnapshot = AuctionSnapshot(null, "")
        private set

    // The managers call these; the once-per-auction check is EventTelemetryTracker's, so nothing is held here.
    fun clearAuctionDedup(auctionId: String) {}

    fun clearAuctionDedup() {}

    suspend fun load(loadStartTimeMs: Long = 0): CXResult<T> {
        // A new id per call ties together the auction, its metrics and its published result.
        val auctionId = randomUUID()
        val context = TelemetryAuctionContext(auctionId, adUnitId, adType.name, adUnitName)
        val auction = when (val result = auctionCoordinator.runAuction(auctionId, loadStartTimeMs)) {
            is CXResult.Success -> result.value
            is CXResult.Failure -> {
                // When the auction fails, the snapshot still records this auction's context with
                // an empty payload, and the coordinator's error is returned unchanged.
                lastAuctionSnapshot = AuctionSnapshot(context, "")
                publish(auctionId, "", filled = false)
                return result
            }
        }
        lastAuctionSnapshot = AuctionSnapshot(context, auction.auctionPayload)

        // Starts as NO_FILL, so an auction with no ranked bids fails with NO_FILL. Each failed
        // attempt replaces it, so the caller sees the last bid's error.
        var lastError: CloudXError = CloudXErrorCode.NO_FILL.toCloudXError()
        for (rankedBid in auction.rankedBids) {
            val bid = rankedBid.bid
            val start = TimeSource.Monotonic.markNow()
            var wrapper: T? = null
            val error = try {
                wrapper = rankedBid.createAdapter()
                // withTimeoutOrNull cancels the load and yields null once the limit passes. For
                // example, with a 3000 ms limit, an adapter still loading at 3000 ms takes the
                // ADAPTER_TIMEOUT branch.
                when (val result = withTimeoutOrNull(adapterLoadTimeoutMillis.toLong()) { wrapper.load() }) {
                    is CXResult.Success -> null
                    is CXResult.Failure -> result.error
                    null -> CloudXErrorCode.ADAPTER_TIMEOUT.toCloudXError("${bid.networkNameRaw} did not load in ${adapterLoadTimeoutMillis}ms")
                }
            } catch (e: CancellationException) {
                wrapper?.destroy()
                throw e
            } catch (e: Exception) {
                // Any other exception, from creating or from loading the adapter, becomes a
                // CloudXError and the waterfall goes on to the next bid.
                e.toCloudXError()
            }
            // One metric per attempt, whether it succeeded or failed. It names the bid's network
            // as the winning bidder and times from just before the adapter was created.
            metricsTelemetryTracker.track(
                TelemetryMetric.AdapterLoad(
                    auction = context.copy(winningBidderName = bid.networkNameRaw),
                    auctionPayload = auction.auctionPayload,
                    bidPayload = bid.bidPayload,
                    duration = start.elapsedNow().inWholeMilliseconds,
                    error = error?.toTelemetryError(),
                )
            )
            if (error == null && wrapper != null) {
                publish(auctionId, auction.auctionPayload, filled = true)
                return wrapper.toSuccess()
            }
            logger.w("Bid ${bid.id} of ${bid.networkNameRaw} failed to load: ${error?.formattedMessage}")
            // Releases the failed adapter before the next bid is tried. wrapper is null only when
            // createAdapter threw.
            wrapper?.destroy()
            lastError = error ?: lastError
        }
        publish(auctionId, auction.auctionPayload, filled = false)
        return lastError.toFailure()
    }

    private fun publish(auctionId: String, auctionPayload: String, filled: Boolean) {
        // tryEmit never suspends. With 16 extra slots and DROP_OLDEST, a burst beyond that drops
        // the oldest results for slow collectors instead of blocking load.
        _auctionResults.tryEmit(AuctionResult(adType, auctionId, adUnitId, filled, auctionPayload))
    }

    companion object {
        /**
         * Shared by all AdLoader instances, so the results of every ad unit arrive on one flow.
         * There is no replay, so collectors only see results emitted after they subscribe.
         */
        private val _auctionResults = MutableSharedFlow<AuctionResult>(
            extraBufferCapacity = 16,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

        /** Every auction's outcome, of every ad unit (the ad revenue tracker ties revenue to them). */
        val auctionResults: SharedFlow<AuctionResult> = _auctionResults.asSharedFlow()
    }
}
