/*
 * Holds log entries in a bounded deque that trackLogEntry and flush share under its lock, and
 * posts them as one logs payload. start launches a single flush loop on scope. stop cancels that
 * loop and launches one last flush, after which start may run again.
 */
package io.cloudx.sdk.internal.telemetry

import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Buffers the log entries that RemoteLogHandler collects (at most maxBufferSize, oldest dropped)
 * and sends them every flushIntervalSeconds between [start] and [stop].
 */
internal class RemoteLogTelemetryTracker(
    private val sdkBlockProvider: SDKBlockProvider,
    private val configPayload: String,
    private val endpointUrl: String,
    private val api: RemoteLogTelemetryApi,
    private val telemetryLogsConfig: TelemetryLogsConfig,
    private val trustedClock: TrustedClock,
    private val scope: CoroutineScope = ThreadUtils.createIOScope("RemoteLogTelemetryTracker"),
) {
    private val buffer = ArrayDeque<JSONObject>()

    @Volatile
    private var flushJob: Job? = null

    fun start() {
        // A second start while the loop is running is ignored.
        if (flushJob != null) return
        flushJob = scope.launch {
            while (true) {
                delay(telemetryLogsConfig.flushIntervalSeconds * 1000)
                flush()
            }
        }
    }

    fun stop() {
        flushJob?.cancel()
        flushJob = null
        scope.launch { flush() }
    }

    fun trackLogEntry(level: String, message: String, timestamp: Long, throwable: String?) {
        val entry = JSONObject().put("level", level).put("message", message).put("timestamp", timestamp)
        throwable?.let { entry.put("throwable", it) }
        synchronized(buffer) {
            // With maxBufferSize 3, a fourth entry removes the oldest before it is added.
            if (buffer.size >= telemetryLogsConfig.maxBufferSize) buffer.removeFirst()
            buffer.addLast(entry)
        }
    }

    private suspend fun flush() {
        // The buffer is emptied before posting and the post's result is not checked, so entries
        // from a failed post are not sent again.
        val entries = synchronized(buffer) { buffer.toList().also { buffer.clear() } }
        if (entries.isEmpty()) return
        val payload = newTelemetryPayload(trustedClock, sdkBlockProvider, configPayload)
            .put("logs", JSONArray(entries))
        api.post(endpointUrl, payload)
    }
}
