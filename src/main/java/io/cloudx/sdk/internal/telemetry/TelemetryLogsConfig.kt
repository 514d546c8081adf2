/*
 * Log buffering limits, defaulting to a buffer size of 300 and a 10-second flush interval.
 */
package io.cloudx.sdk.internal.telemetry

internal data class TelemetryLogsConfig(
    val maxBufferSize: Int = 300,
    val flushIntervalSeconds: Long = 10L
)
