/*
 * Holds one snapshot of per-ad-type impression counts and session length in seconds, all stored as
 * floats.
 */
package io.cloudx.sdk.internal.tracker

internal data class SessionMetrics(
    val totalImpressionCount: Float,
    val bannerImpressionCount: Float,
    val mrecImpressionCount: Float,
    val interstitialImpressionCount: Float,
    val rewardedImpressionCount: Float,
    val nativeImpressionCount: Float,
    val durationSeconds: Float,
)
