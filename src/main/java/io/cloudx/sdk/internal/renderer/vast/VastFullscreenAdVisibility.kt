package io.cloudx.sdk.internal.renderer.vast

/**
 * Collects exposure updates from the visibility tracker and tells the impression gate
 * whether at least 50 % of the ad is exposed.
 */
internal suspend fun VastFullscreenAd.feedVisibility() {
    // The threshold is inclusive, so exactly 50 % exposure counts as visible.
    visibilityTracker.exposure.collect { ex ->
        impressionGate.onVisibilityChanged(
            ex.exposedPercentage >= 50f,
        )
    }
}
