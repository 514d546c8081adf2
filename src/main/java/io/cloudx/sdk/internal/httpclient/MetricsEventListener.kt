/*
 * Times OkHttp calls and reports them as telemetry metrics. The factory gives each call its own
 * listener, so the fields hold one call's state. callStart records the start mark and the
 * CXRequestType tag, and the body and header callbacks record sizes and the status code. callEnd
 * or callFailed then turns these into a TelemetryMetric for the collector. Calls without a
 * CXRequestType tag are never reported.
 */
package io.cloudx.sdk.internal.httpclient

import io.cloudx.sdk.internal.telemetry.TelemetryError
import io.cloudx.sdk.internal.telemetry.TelemetryHttp
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsCollector
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.toCloudXError
import java.io.IOException
import java.io.InterruptedIOException
import kotlin.time.TimeSource
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response

internal class MetricsEventListener(
    private val telemetryCollector: TelemetryMetricsCollector
) : EventListener() {

    companion object {
        fun factory(
            telemetryCollector: TelemetryMetricsCollector = TelemetryMetricsCollector.getInstance()
        ): EventListener.Factory {
            // A new listener per call keeps the unsynchronized fields from being shared between
            // concurrent calls.
            return EventListener.Factory { call ->
                MetricsEventListener(telemetryCollector)
            }
        }
    }

    private var callStartMark: TimeSource.Monotonic.ValueTimeMark? = null

    private var requestType: CXRequestType? = null

    private var requestBodyBytes: Long = 0L

    private var responseBodyBytes: Long = 0L

    private var httpCode: Int? = null

    override fun callStart(call: Call) {
        callStartMark = TimeSource.Monotonic.markNow()
        // tag returns null for requests built without a CXRequestType tag, which later makes
        // callEnd and callFailed return early.
        requestType = call.request().tag(CXRequestType::class.java)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        requestBodyBytes = byteCount
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        httpCode = response.code
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        responseBodyBytes = byteCount
    }

    override fun callEnd(call: Call) {
        val requestType = requestType ?: return
        // Elapsed time runs from callStart, so a call lasting 1.2 s reports durationMs 1200.
        val durationMs = callStartMark?.elapsedNow()?.inWholeMilliseconds ?: return
        // A zero byte count, as for a request without a body or when the body callback never
        // fired, is reported as null rather than 0.
        val requestSize = requestBodyBytes.takeIf { it > 0L }
        val responseSize = responseBodyBytes.takeIf { it > 0L }

        telemetryCollector.track(
            requestType.toTelemetryMetric(
                durationMs = durationMs,
                httpCode = httpCode,
                requestSize = requestSize,
                responseSize = responseSize
            )
        )
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // Only interrupted I/O such as timeouts is reported; other failures produce no metric, and
        // no httpCode or response size is sent.
        if (ioe !is InterruptedIOException) return
        val requestType = requestType ?: return
        val durationMs = callStartMark?.elapsedNow()?.inWholeMilliseconds ?: return

        telemetryCollector.track(
            requestType.toTelemetryMetric(
                durationMs = durationMs,
                requestSize = requestBodyBytes.takeIf { it > 0L },
                error = ioe.toCloudXError().toTelemetryError()
            )
        )
    }

    private fun CXRequestType.toTelemetryMetric(
        durationMs: Long,
        httpCode: Int? = null,
        requestSize: Long? = null,
        responseSize: Long? = null,
        error: TelemetryError? = null,
    ): TelemetryMetric {
        val http = TelemetryHttp(
            durationMs = durationMs,
            httpCode = httpCode,
            requestSizeBytes = requestSize,
            responseSizeBytes = responseSize,
            error = error
        )
        return when (this) {
            CXRequestType.CONFIG -> TelemetryMetric.SdkInitRequest(http)
            CXRequestType.BID -> TelemetryMetric.BidRequest(http)
            CXRequestType.ARBITER -> TelemetryMetric.ArbiterRequest(http)
        }
    }
}
