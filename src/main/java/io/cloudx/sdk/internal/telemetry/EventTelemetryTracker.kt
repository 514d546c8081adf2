/*
 * Posts telemetry events from coroutines on scope. Each public method passes its type, endpoint,
 * optional auction context, payloads and a lambda that adds its own details to the JSON. track
 * drops the event when the endpoint is null or when that type was already sent for the auction,
 * and otherwise builds and sends it asynchronously. A failed post appends the event and its URL to
 * eventStore. retryPendingEvents drains the store and sends each event again.
 */
package io.cloudx.sdk.internal.telemetry

import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.store.CXPendingEventStore
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Sends each event (init, bid request, impression, click, reward, error, ad revenue) to its
 * endpoint from the config, skipping those that have none. An event that fails to send is kept in
 * [eventStore] and sent again by [retryPendingEvents]. Events named in [oncePerAuctionEvents] go at
 * most once per auction.
 */
internal class EventTelemetryTracker(
    private val sdkBlockProvider: SDKBlockProvider,
    private val configPayload: String,
    private val endpoints: EventTelemetryEndpoints,
    private val api: EventTelemetryApi,
    private val eventStore: CXPendingEventStore<PendingTelemetryEvent>,
    private val trustedClock: TrustedClock,
    private val oncePerAuctionEvents: Set<String>,
    private val scope: CoroutineScope = ThreadUtils.createIOScope("EventTelemetryTracker"),
) {
    private val logger = CXLogger.forComponent("EventTelemetryTracker")
    /**
     * Keys have the form "type:auctionId"; the set is concurrent because track may be called from
     * any thread.
     */
    private val sentOnce: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    fun retryPendingEvents() {
        scope.launch {
            // readAllAndClear empties the store first. An event that fails again is appended anew
            // by send, so it waits for a later retry.
            for (pending in eventStore.readAllAndClear()) send(pending.endpointUrl, pending.event)
        }
    }

    fun trackInit() = track("init", endpoints.init)

    fun trackBidRequest(auctionContext: TelemetryAuctionContext, auctionPayload: String) =
        track("bidRequest", endpoints.bidReq, auctionContext, auctionPayload)

    fun trackImpression(
        auctionContext: TelemetryAuctionContext,
        auctionPayload: String,
        bidPayload: String,
        realizedRevenueUsd: Double?,
    ) = track("impression", endpoints.impression, auctionContext, auctionPayload, bidPayload) {
        realizedRevenueUsd?.let { put("realizedRevenueUsd", it) }
    }

    fun trackClick(
        auctionContext: TelemetryAuctionContext,
        auctionPayload: String,
        bidPayload: String,
        clickCount: Int,
    ) = track("click", endpoints.click, auctionContext, auctionPayload, bidPayload) {
        put("clickCount", clickCount)
    }

    fun trackReward(
        auctionContext: TelemetryAuctionContext,
        auctionPayload: String,
        bidPayload: String,
        rewardAmount: Int,
        rewardLabel: String,
    ) = track("reward", endpoints.reward, auctionContext, auctionPayload, bidPayload) {
        put("rewardAmount", rewardAmount)
        put("rewardLabel", rewardLabel)
    }

    fun trackError(error: String, errorType: String?) = track("error", endpoints.error) {
        put("error", error)
        errorType?.let { put("errorType", it) }
    }

    fun trackAdRevenue(event: JSONObject, auctionPayload: String?) =
        track("adRevenue", endpoints.adRevenue, auctionPayload = auctionPayload.orEmpty()) {
            put("adRevenue", event)
        }

    private fun track(
        type: String,
        endpointUrl: String?,
        auctionContext: TelemetryAuctionContext? = null,
        auctionPayload: String = "",
        bidPayload: String = "",
        details: JSONObject.() -> Unit = {},
    ) {
        if (endpointUrl == null) return
        // The once check runs only when there is an auction context, so init, error and ad revenue
        // events always go out. The check happens before sending, so a second call for the same
        // auction is blocked even if the first send failed; the stored copy is then sent only by
        // retry.
        if (auctionContext != null && type in oncePerAuctionEvents && !sentOnce.add("$type:${auctionContext.auctionId}")) return
        scope.launch {
            val event = newTelemetryPayload(trustedClock, sdkBlockProvider, configPayload)
                .put("type", type)
            auctionContext?.let { event.put("auction", it.toJson()) }
            if (auctionPayload.isNotEmpty()) event.put("auctionTelemetryPayload", auctionPayload)
            if (bidPayload.isNotEmpty()) event.put("bidTelemetryPayload", bidPayload)
            // Details run last, so any key they put replaces a key of the same name set above.
            event.details()
            send(endpointUrl, event)
        }
    }

    private suspend fun send(endpointUrl: String, event: JSONObject) {
        // Each event is posted alone as a one-element list, and only a failure result is acted on.
        api.post(endpointUrl, listOf(event)).failureOrNull()?.let {
            logger.w("Event not sent, kept for later: ${it.formattedMessage}")
            eventStore.append(PendingTelemetryEvent(endpointUrl, event))
        }
    }
}
