/*
 * Runs one bid auction per call: it times the steps, builds the request payload through the
 * signals provider, sends it through the bid API and reports the request to telemetry. A
 * successful response becomes bids sorted by rank, each paired with a lambda that builds its
 * adapter. A bid API failure is passed back unchanged, and an empty bid list becomes a NO_FILL
 * failure. Between calls it keeps only its constructor dependencies.
 */
package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.bid.BidApi
import io.cloudx.sdk.internal.bid.BidResponse
import io.cloudx.sdk.internal.bid.BidSignalsProvider
import io.cloudx.sdk.internal.bid.nonBidSummary
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.nefta.CXNeftaService
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryAuctionContext
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess

/**
 * Coordinates a single auction:
 *
 * 1) Build the bid request payload
 * 2) Request bids
 * 3) Rank the returned bids (sort by rank)
 */
internal class AuctionCoordinator<T : CXAdapterWrapper>(
    private val appKey: String,
    internal val adUnitId: String,
    private val adUnitName: String,
    private val adType: AdType,
    private val bidSignalsProvider: BidSignalsProvider,
    private val pubBidRequestExtrasProvider: () -> Map<String, Any> = { emptyMap() },
    private val neftaService: CXNeftaService? = null,
    private val arbiterEnabled: Boolean = false,
    private val bidApi: BidApi,
    private val eventTelemetryTracker: EventTelemetryTracker,
    private val metricsTelemetryTracker: MetricsTelemetryTracker,
    private val createAdapter: suspend (AdapterParams) -> T,
    private val timeProvider: TimeProviderService = TimeProviderService(),
) {
    /**
     * Build an [AuctionResponse] from a [BidResponse]:
     *  - Flatten the bids of all seat bids
     *  - Create ranked items (bid + adapter factory)
     *  - Sort by rank ascending
     */
    private fun BidResponse.toAuctionResponse(
        createAdapter: suspend (AdapterParams) -> T,
        auctionId: String,
    ): AuctionResponse<T> {
        // Bids from all seat bids are merged and sorted ascending by rank, so ranks 2, 1, 3 come
        // out as 1, 2, 3; sortedBy is stable, so equal ranks keep their response order.
        val rankedBids = seatBids.asSequence()
            .flatMap { seatBid -> seatBid.bids }
            .map { bid ->
                RankedBid(bid) {
                    // Nothing is built here: the lambda captures the bid and both payloads and
                    // calls createAdapter only when it is invoked.
                    createAdapter(
                        AdapterParams(
                            this@AuctionCoordinator.adUnitId,
                            bid,
                            bid.revenue,
                            auctionId,
                            auctionPayload,
                            arbiterAuctionPayload
                        )
                    )
                }
            }
            .sortedBy { it.bid.rank }
            .toList()
        // The response payload is carried along so later steps can reuse it.
        return AuctionResponse(rankedBids, auctionId, auctionPayload)
    }

    // A loadStartTimeMs of zero or below, including the default, skips the LoadToBid metric.
    suspend fun runAuction(auctionId: String, loadStartTimeMs: Long = 0): CXResult<AuctionResponse<T>> {
        // Calculate LoadToBid time (time between load() call and bid request creation)
        if (loadStartTimeMs > 0) {
            // For example, a load started at 1000 ms uptime and reaching this line at 1250 ms
            // reports 250.
            val loadToBidTimeMs = timeProvider.uptimeMillis() - loadStartTimeMs
            metricsTelemetryTracker.track(TelemetryMetric.LoadToBid(loadToBidTimeMs))
        }

        // BidToAuction covers only the time spent building the payload, not the network call.
        val bidToAuctionStartTimeMs = timeProvider.uptimeMillis()
        val bidRequestPayload = bidSignalsProvider.createBidRequestPayload(
            auctionId,
            adUnitId,
            adType,
            pubBidRequestExtrasProvider,
            neftaService,
            arbiterEnabled
        )
        val bidToAuctionTimeMs = timeProvider.uptimeMillis() - bidToAuctionStartTimeMs
        metricsTelemetryTracker.track(TelemetryMetric.BidToAuction(bidToAuctionTimeMs))

        // The bid request itself is not timed.
        val bidResponseResult = bidApi.requestBid(appKey, bidRequestPayload)

        // Create TelemetryAuctionContext and track the bid request with the response payload.
        val asc = TelemetryAuctionContext(auctionId, adUnitId, adType.name, adUnitName)
        // A failed request has no response payload, so an empty string is sent to telemetry
        // instead.
        val originalJson = when (bidResponseResult) {
            is CXResult.Success -> bidResponseResult.value.auctionPayload
            is CXResult.Failure -> ""
        }
        // This runs before the result is examined, so failed and empty auctions are still
        // reported.
        eventTelemetryTracker.trackBidRequest(asc, originalJson)

        return when (bidResponseResult) {
            is CXResult.Success -> {
                val auctionResponse = bidResponseResult.value.toAuctionResponse(
                    createAdapter = createAdapter,
                    auctionId = auctionId
                )

                // A successful response with no bids counts as no fill rather than success.
                if (auctionResponse.rankedBids.isEmpty()) {
                    val nonBidSummary = nonBidSummary(bidResponseResult.value)
                    // The non-bid summary is appended only when one can be derived from the
                    // response.
                    val message = nonBidSummary?.let { "No bids to load. $it" } ?: "No bids to load"
                    return CloudXErrorCode.NO_FILL.toFailure(message)
                }

                return auctionResponse.toSuccess()
            }

            is CXResult.Failure -> {
                // The bid API's error is returned as it is, without being wrapped or changed.
                bidResponseResult
            }
        }
    }
}
