package io.cloudx.sdk.internal.renderer.vast

import kotlin.time.Duration

// Fires each position quartile (25/50/75%) exactly once as playback crosses it. A backward seek
// never re-arms a crossed quartile, and a forward jump past several quartiles fires them in order
// within the same update.
internal class VastPlayheadTracker(private val onQuartile: (VastTrackingEvent) -> Unit) {

    data class Quartile(val threshold: Double, val event: VastTrackingEvent)

    private companion object {
        val QUARTILES = listOf(
            Quartile(0.25, VastTrackingEvent.FIRST_QUARTILE),
            Quartile(0.50, VastTrackingEvent.MIDPOINT),
            Quartile(0.75, VastTrackingEvent.THIRD_QUARTILE),
        )
    }

    private var nextQuartileIndex = 0

    // High-water mark of reported playback position. Forward-only even under backward seeks.
    var position: Duration = Duration.ZERO
        private set

    fun onTimeUpdate(position: Duration, duration: Duration) {
        if (position.isFinite()) this.position = maxOf(this.position, position)

        // Without a finite duration there is no fraction, so no quartile fires; the position above
        // is still recorded.
        if (!duration.isFinite()) return
        val frac = position.div(duration)
        // Quartiles are sorted by threshold, so the index only moves forward. Example: a first
        // sample at 18s of 24s gives 0.75 and fires all three quartiles in order.
        while (nextQuartileIndex < QUARTILES.size && frac >= QUARTILES[nextQuartileIndex].threshold) {
            onQuartile(QUARTILES[nextQuartileIndex].event)
            nextQuartileIndex++
        }
    }
}
