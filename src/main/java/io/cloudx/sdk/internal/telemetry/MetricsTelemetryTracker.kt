/*
 * Batches sampled metrics in a shared queue and posts them together as one payload. track samples
 * each metric and enqueues it, and flush takes the whole queue under its lock before posting. When
 * an endpoint is set, a loop on scope flushes once per interval, and a full queue starts an extra
 * flush. stop cancels the scope, which ends the loop and any flush in progress.
 */
package io.cloudx.sdk.internal.telemetry

import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects metrics, keeps each with its sample rate (the metric's own, else the config's), and
 * sends them in one batch every sendIntervalSeconds, or as soon as maxQueueSize are waiting. With
 * no endpoint configured it keeps nothing.
 */
internal class MetricsTelemetryTracker(
    private val sdkBlockProvider: SDKBlockProvider,
    private val configPayload: String,
    private val endpointUrl: String?,
    private val api: MetricsTelemetryApi,
    private val telemetryMetricsConfig: TelemetryMetricsConfig,
    private val trustedClock: TrustedClock,
    private val scope: CoroutineScope = ThreadUtils.createIOScope("MetricsTelemetryTracker"),
) {
    private val logger = CXLogger.forComponent("MetricsTelemetryTracker")
    private val queue = ArrayList<JSONObject>()

    init {
        if (endpointUrl != null) {
            scope.launch {
                while (true) {
                    // sendIntervalSeconds * 1000 gives the delay in milliseconds; the loop runs
                    // until scope is cancelled.
                    delay(telemetryMetricsConfig.sendIntervalSeconds * 1000)
                    flush()
                }
            }
        }
    }

    fun track(metric: TelemetryMetric) {
        if (endpointUrl == null) return
        val sampleRate = telemetryMetricsConfig.metrics[metric.name]?.sampleRate ?: telemetryMetricsConfig.sampleRate
        // nextDouble returns a value in [0, 1), so a rate of 0.25 keeps about one metric in four,
        // 1.0 keeps all and 0 keeps none.
        if (Random.nextDouble() >= sampleRate) return
        val item = JSONObject()
            .put("name", metric.name)
            .put("timestamp", metric.timestamp)
            .put("context", metric.toJson())
        // The size check runs under the same lock as the add, so with maxQueueSize 50 the fiftieth
        // queued metric starts a flush.
        val full = synchronized(queue) {
            queue.add(item)
            queue.size >= telemetryMetricsConfig.maxQueueSize
        }
        if (full) scope.launch { flush() }
    }

    private suspend fun flush() {
        val endpoint = endpointUrl ?: return
        // The queue is emptied before posting, so a failed batch is only logged and is not sent
        // again.
        val batch = synchronized(queue) { queue.toList().also { queue.clear() } }
        if (batch.isEmpty()) return
        val payload = newTelemetryPayload(trustedClock, sdkBlockProvider, configPayload)
            .put("metrics", JSONArray(batch))
        api.post(endpoint, payload).failureOrNull()?.let {
            logger.w("Dropped ${batch.size} metrics: ${it.formattedMessage}")
        }
    }

    fun stop() {
        scope.cancel()
    }
}
