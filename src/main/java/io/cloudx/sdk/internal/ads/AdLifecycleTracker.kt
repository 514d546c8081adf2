/*
 * Records an ad's impression, click, reward and error events for one auction, sending each to
 * session metrics and to event and metric telemetry. The constructor fixes the auction id, ad
 * unit, bid, ad type and auction payload, so every event carries the same auction context; only
 * placement and custom data vary per call. Impressions update session counts and emit a
 * time-to-first-ad metric only when the session tracker returns a value for it. Clicks send a
 * per-auction click count, and errors go to both telemetry trackers.
 */
package io.cloudx.sdk.internal.ads

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.bid.Bid
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryAuctionContext
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker

/**
 * Centralizes ad lifecycle tracking and metrics.
 */
internal class AdLifecycleTracker(
    private val sessionMetricsTracker: SessionMetricsTracker,
    private val eventTelemetryTracker: EventTelemetryTracker,
    private val metricsTelemetryTracker: MetricsTelemetryTracker,
    private val auctionId: String,
    private val adUnitId: String,
    private val bid: Bid,
    private val adType: AdType,
    private val auctionPayload: String
) {
    /**
     * Builds the telemetry context from the fixed auction fields plus the optional per-call
     * placement and custom data; trackError passes neither, so both are null there.
     */
    private fun auctionContext(
        placement: String? = null,
        customData: String? = null
    ): TelemetryAuctionContext =
        TelemetryAuctionContext(
            auctionId = auctionId,
            adUnitId = adUnitId,
            adUnitType = adType.name,
            placement = placement,
            customData = customData,
        )

    fun trackImpression(
        placement: String? = null,
        customData: String? = null,
        realizedRevenueUsd: Double? = null
    ) {
        sessionMetricsTracker.recordImpression(adType)
        // A null result skips the TimeToFirstAd metric; only a non-null value in milliseconds is
        // tracked.
        sessionMetricsTracker.maybeRecordFirstImpression()?.let { timeToFirstAdMs ->
            metricsTelemetryTracker.track(
                TelemetryMetric.TimeToFirstAd(timeToFirstAdMs)
            )
        }

        eventTelemetryTracker.trackImpression(
            auctionContext = auctionContext(
                placement = placement,
                customData = customData
            ),
            auctionPayload = auctionPayload,
            bidPayload = bid.bidPayload,
            realizedRevenueUsd = realizedRevenueUsd
        )
    }

    fun trackClick(
        placement: String? = null,
        customData: String? = null
    ) {
        // The count comes from the session tracker, keyed by this auction id, and is sent with the
        // click event.
        val clickCount = sessionMetricsTracker.incrementAndGetClickCount(auctionId)
        eventTelemetryTracker.trackClick(
            auctionContext = auctionContext(placement = placement, customData = customData),
            auctionPayload = auctionPayload,
            bidPayload = bid.bidPayload,
            clickCount = clickCount
        )
    }

    fun trackReward(
        reward: CloudXReward,
        placement: String? = null,
        customData: String? = null
    ) {
        eventTelemetryTracker.trackReward(
            auctionContext = auctionContext(placement = placement, customData = customData),
            auctionPayload = auctionPayload,
            bidPayload = bid.bidPayload,
            rewardAmount = reward.amount,
            rewardLabel = reward.label
        )
    }

    fun trackError(error: CloudXError) {
        metricsTelemetryTracker.track(
            TelemetryMetric.AdapterError(
                auction = auctionContext(),
                auctionPayload = auctionPayload,
                bidPayload = bid.bidPayload,
                error = error.toTelemetryError()
            )
        )
        // The event carries the error message and, when the error has a cause, that cause's simple
        // class name and message, such as "IOException: timeout"; without a cause errorType is
        // null.
        eventTelemetryTracker.trackError(
            error = error.message,
            errorType = error.cause?.describeCause()
        )
    }
}

/** A short description of an error's cause for telemetry: its class and message. */
private fun Throwable.describeCause(): String = message?.let { "${javaClass.simpleName}: $it" } ?: javaClass.simpleName
