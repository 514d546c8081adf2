package io.cloudx.sdk.internal.renderer.vast

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Used when no skip offset resolves, such as when there is neither a finite delay nor a
 * skipoffset.
 */
val DEFAULT_VIDEO_SKIP_FLOOR: Duration = 5.seconds

/**
 * Resolves the skip offset from the available sources, or returns null when no
 * offset is available.
 *
 * Priority order:
 * 1. [playerSkipDelay], when finite.
 * 2. Absolute [skipOffset].
 * 3. Percentage [skipOffset], resolved against [duration] when it is finite.
 * 4. null: no offset source was found.
 */
fun resolveRewardedSkipOffset(
    playerSkipDelay: Duration,
    skipOffset: VastSkipOffset?,
    duration: Duration,
): Duration? {
    // A finite player delay overrides any skipoffset, even a shorter one.
    if (playerSkipDelay.isFinite()) return playerSkipDelay
    return when (skipOffset) {
        // VAST skipoffset="00:00:05" or "5.000"
        is VastSkipOffset.Time -> skipOffset.offset

        is VastSkipOffset.Percent -> when {
            // 30 % of a 20 s video gives a 6 s offset.
            duration.isFinite() -> duration * (skipOffset.percent / 100.0) // skipoffset="30%"
            else -> null
        }

        null -> null // no skipoffset attribute at all
    }
}

/**
 * Returns the skip offset resolved by [resolveRewardedSkipOffset], or
 * [DEFAULT_VIDEO_SKIP_FLOOR] when there is none.
 */
fun resolveSkipFloor(
    playerSkipDelay: Duration,
    skipOffset: VastSkipOffset?,
    duration: Duration,
): Duration =
    resolveRewardedSkipOffset(playerSkipDelay, skipOffset, duration)
        ?: DEFAULT_VIDEO_SKIP_FLOOR
