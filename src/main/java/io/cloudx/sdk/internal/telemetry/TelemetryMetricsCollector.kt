package io.cloudx.sdk.internal.telemetry

/**
 * Where code anywhere in the SDK records metrics; they go to the tracker that initialization
 * attaches, and are dropped while none is.
 */
internal class TelemetryMetricsCollector private constructor() {

    @Volatile
    private var tracker: MetricsTelemetryTracker? = null

    fun attachTracker(tracker: MetricsTelemetryTracker) {
        this.tracker = tracker
    }

    fun detachTracker() {
        tracker = null
    }

    fun track(metric: TelemetryMetric) {
        tracker?.track(metric)
    }

    companion object {
        private val instance = TelemetryMetricsCollector()

        fun getInstance(): TelemetryMetricsCollector = instance
    }
}
