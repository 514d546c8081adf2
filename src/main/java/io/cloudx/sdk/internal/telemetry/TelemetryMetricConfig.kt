package io.cloudx.sdk.internal.telemetry

/**
 * Per-metric settings: the share of that metric's samples that are sent.
 */
internal data class TelemetryMetricConfig(val sampleRate: Double = 1.0)
