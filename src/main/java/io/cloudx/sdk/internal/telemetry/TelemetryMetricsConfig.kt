/*
 * Metrics settings, with per-metric configs keyed by string, a default sample rate of 1.0 and a
 * default queue size of 300.
 */
package io.cloudx.sdk.internal.telemetry

internal data class TelemetryMetricsConfig(
    val sendIntervalSeconds: Long = 60L, // 1 minute
    val maxQueueSize: Int = 300,
    val sampleRate: Double = 1.0,
    val metrics: Map<String, TelemetryMetricConfig> = emptyMap()
)
