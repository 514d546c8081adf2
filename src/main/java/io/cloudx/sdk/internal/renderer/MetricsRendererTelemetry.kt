/*
 * Adapts RendererTelemetry to the metrics tracker. Each accepted call becomes one RendererError
 * metric stamped with the renderer context given at construction.
 */
package io.cloudx.sdk.internal.renderer

import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.RendererTelemetryContext
import io.cloudx.sdk.internal.telemetry.TelemetryMetric

/**
 * Records renderer metrics as [TelemetryMetric.RendererError] entries
 * with the renderer context. Blank metric names are ignored.
 */
internal class MetricsRendererTelemetry(
    private val tracker: MetricsTelemetryTracker,
    private val rendererContext: RendererTelemetryContext,
) : RendererTelemetry {

    override fun track(
        metricName: String,
        reason: String?,
        errorDomain: String?,
        errorCode: Int?,
        value: Long?,
    ) {
        // A blank or whitespace-only name such as "  " sends nothing to the tracker, while any
        // null fields are passed through unchanged.
        if (metricName.isBlank()) return
        // No deduplication or sampling happens here, so repeated calls record repeated entries.
        tracker.track(
            TelemetryMetric.RendererError(
                rendererContext = rendererContext,
                metricName = metricName,
                reason = reason,
                errorDomain = errorDomain,
                errorCode = errorCode,
                value = value,
            ),
        )
    }
}
