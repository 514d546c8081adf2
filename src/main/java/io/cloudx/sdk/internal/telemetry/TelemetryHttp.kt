/*
 * Turns one HTTP call's duration, status, sizes and error into the JSON object that a metric
 * embeds.
 */
package io.cloudx.sdk.internal.telemetry

import org.json.JSONObject

/**
 * One HTTP call as the metrics report it.
 */
internal data class TelemetryHttp(
    val durationMs: Long,
    val httpCode: Int? = null,
    val requestSizeBytes: Long? = null,
    val responseSizeBytes: Long? = null,
    val error: TelemetryError? = null,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("duration", durationMs)
        // Each optional field below adds its key only when it is non-null.
        httpCode?.let { put("httpCode", it) }
        requestSizeBytes?.let { put("requestSize", it) }
        responseSizeBytes?.let { put("responseSize", it) }
        error?.let { put("error", it.toJson()) }
    }
}
