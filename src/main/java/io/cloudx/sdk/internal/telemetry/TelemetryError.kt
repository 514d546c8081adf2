/*
 * Holds an error code, a message and an optional cause, and turns them into a JSON object.
 */
package io.cloudx.sdk.internal.telemetry

import org.json.JSONObject

internal data class TelemetryError(
    val errorCode: Int,
    val errorMessage: String,
    val errorCause: String? = null
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("errorCode", errorCode)
            put("errorMessage", errorMessage)
            // A null cause drops the key, but an empty or blank cause is still written.
            errorCause?.let { put("errorCause", it) }
        }
    }
}
