/*
 * Tracks ad activity for one session against a start time read from the time provider when the
 * tracker is constructed: impressions per ad type, clicks per auction ID, and a one-time
 * time-to-first-impression. Every public method is synchronized on the instance, so concurrent
 * recording never loses an increment. getMetrics turns the impression map into a SessionMetrics
 * snapshot.
 */
package io.cloudx.sdk.internal.tracker

import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.common.service.TimeProviderService
import java.util.concurrent.TimeUnit

internal class SessionMetricsTracker(
    private val timeProvider: TimeProviderService = TimeProviderService(),
) {
    private val sessionStartUptimeMs = timeProvider.uptimeMillis()
    private var firstImpressionRecorded = false
    /**
     * withDefault makes getValue return 0 for ad types never recorded, but plain indexing would
     * still return null.
     */
    private val impressionCounts = mutableMapOf<AdType, Int>().withDefault { 0 }
    private val clickCountsByAuctionId = mutableMapOf<String, Int>().withDefault { 0 }

    @Synchronized
    fun maybeRecordFirstImpression(): Long? {
        // Only the first call reports elapsed milliseconds since construction; every later call
        // returns null.
        if (firstImpressionRecorded) return null
        firstImpressionRecorded = true
        return timeProvider.uptimeMillis() - sessionStartUptimeMs
    }

    @Synchronized
    fun recordImpression(adType: AdType) {
        impressionCounts[adType] = impressionCounts.getValue(adType) + 1
    }

    @Synchronized
    fun incrementAndGetClickCount(auctionId: String): Int {
        // The first click on an auction ID returns 1, the second 2, and so on.
        val updated = clickCountsByAuctionId.getValue(auctionId) + 1
        clickCountsByAuctionId[auctionId] = updated
        return updated
    }

    @Synchronized
    fun getMetrics(): SessionMetrics {
        val durationMs = timeProvider.uptimeMillis() - sessionStartUptimeMs
        // toSeconds truncates, so 2,999 ms becomes 2 seconds and then 2.0f.
        val durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMs).toFloat()
        return SessionMetrics(
            totalImpressionCount = impressionCounts.values.sum().toFloat(),
            bannerImpressionCount = impressionCounts.getValue(AdType.Banner.Standard).toFloat(),
            mrecImpressionCount = impressionCounts.getValue(AdType.Banner.MREC).toFloat(),
            interstitialImpressionCount = impressionCounts.getValue(AdType.Interstitial).toFloat(),
            rewardedImpressionCount = impressionCounts.getValue(AdType.Rewarded).toFloat(),
            nativeImpressionCount = impressionCounts.getValue(AdType.Native).toFloat(),
            durationSeconds = durationSeconds,
        )
    }
}
