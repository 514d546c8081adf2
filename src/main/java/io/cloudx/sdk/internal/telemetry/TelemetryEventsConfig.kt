/*
 * Event-sending limits with defaults; the store cap is 5 × 1024 × 1024 = 5,242,880 bytes.
 */
package io.cloudx.sdk.internal.telemetry

internal data class TelemetryEventsConfig(
    val maxRetries: Int = 3,
    val retryBaseDelaySeconds: Double = 1.0,
    val maxPendingStoreSizeBytes: Long = 5 * 1024 * 1024,
    val oncePerAuctionEvents: Set<String> = emptySet()
)
