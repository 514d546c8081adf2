package io.cloudx.sdk.internal.telemetry

import org.json.JSONObject

/**
 * An event that could not be sent, kept to be sent again on the next start.
 */
internal data class PendingTelemetryEvent(val endpointUrl: String, val event: JSONObject) {
    fun toJsonLine(): String = JSONObject().put("endpointUrl", endpointUrl).put("event", event).toString()

    companion object {
        fun fromJsonLine(line: String): PendingTelemetryEvent? = runCatching {
            val json = JSONObject(line)
            PendingTelemetryEvent(json.getString("endpointUrl"), json.getJSONObject("event"))
        }.getOrNull()
    }
}
