/*
 * Turns ILRD provider events into adRevenue telemetry, attaching the payload of a recent unfilled
 * auction of the same ad type when one is cached. On creation it subscribes the service and, if
 * that succeeds, hands every service event to sendEvent. In parallel it tracks auction results per
 * ad type in noFillAuctions. Everything runs in scope, which stop() cancels after unsubscribing
 * the service.
 */
package io.cloudx.sdk.internal.ilrd

import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.ads.AuctionResult
import io.cloudx.sdk.internal.ilrd.model.IlrdProviderEvent
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** Collects ILRD events from [IlrdService] and emits adRevenue telemetry events. */
internal class IlrdTracker(
    private val ilrdService: IlrdService,
    private val eventTelemetryTracker: EventTelemetryTracker,
    auctionResults: SharedFlow<AuctionResult>,
    private val scope: CoroutineScope = ThreadUtils.createIOScope(TAG)
) {
    private val logger = CXLogger.forComponent(TAG)

    /**
     * Holds at most one no-fill result per ad type; a later no-fill replaces it, and a filled
     * auction of that type clears it.
     */
    private val noFillAuctions = ConcurrentHashMap<AdType, AuctionResult>()

    init {
        // Subscribe to ILRD providers and forward provider events to telemetry
        scope.launch {
            when (val result = ilrdService.subscribe()) {
                is CXResult.Success -> {
                    ilrdService.events.onEach { sendEvent(it) }.launchIn(scope)
                }
                is CXResult.Failure -> {
                    logger.w("ILRD subscribe failed: ${result.error.formattedMessage}")
                }
            }
        }

        // Cache no-fill auctions for later adRevenue correlation
        auctionResults.onEach { result ->
            if (!result.filled) {
                logger.d("Caching no-fill auction: $result")
                noFillAuctions[result.adType] = result
            } else {
                noFillAuctions.remove(result.adType)
            }
        }.launchIn(scope)
    }

    /**
     * Removes as it reads, so a cached auction goes with at most one revenue event. For example,
     * after a banner no-fill, the first banner revenue event carries its payload and the next
     * carries none.
     */
    private fun popAuctionResult(adFormat: AdType?): AuctionResult? {
        if (adFormat == null) return null
        return noFillAuctions.remove(adFormat)
    }

    /**
     * Launches its own coroutine per event, so sends are not serialized with the collector; once
     * stop() has cancelled scope, new sends do not run.
     */
    internal fun sendEvent(providerEvent: IlrdProviderEvent) = scope.launch {
        val auctionResult = popAuctionResult(providerEvent.adFormat)
        logger.d("adRevenue event: $providerEvent (auction=${auctionResult?.auctionId})")
        eventTelemetryTracker.trackAdRevenue(
            toAdRevenueJson(providerEvent),
            auctionResult?.auctionPayload
        )
    }

    /**
     * platform is always written; each other field is written only when non-null, and revenue is
     * stored as a Double.
     */
    private fun toAdRevenueJson(event: IlrdProviderEvent): JSONObject = JSONObject().apply {
        put("platform", event.platform)
        event.revenue?.let { put("revenue", it.toDouble()) }
        event.precision?.let { put("precision", it) }
        event.countryCode?.let { put("countryCode", it) }
        event.networkName?.let { put("networkName", it) }
        event.adUnitId?.let { put("adUnitId", it) }
        event.thirdPartyAdPlacementId?.let { put("thirdPartyAdPlacementId", it) }
        event.rawAdFormat?.let { put("adFormat", it) }
        event.creativeId?.let { put("creativeId", it) }
        event.networkPlacement?.let { put("networkPlacement", it) }
        event.userSegment?.let { put("userSegment", it) }
    }

    fun stop() {
        ilrdService.unsubscribe()
        // Cancels the whole scope, including the event and auction collectors; a scope passed in
        // by the caller is cancelled too.
        scope.coroutineContext.cancel()
    }

    companion object {
        private const val TAG = "IlrdTracker"
    }
}
