package io.cloudx.sdk.internal.renderer.vast

import kotlin.time.Duration

// A VAST skip offset given either as a time or as a percentage of the duration.
internal sealed interface VastSkipOffset {
    data class Time(val offset: Duration) : VastSkipOffset
    /**
     * A whole-number percent of the duration; 25 of a 40s ad means 10s.
     */
    data class Percent(val percent: Int) : VastSkipOffset
}
