@file:JvmName("TelemetryKt")

package io.cloudx.sdk.internal.telemetry

import io.cloudx.sdk.CloudXError
import java.util.UUID
import org.json.JSONObject

internal fun CloudXError.toTelemetryError(): TelemetryError =
    TelemetryError(code.code, message, cause?.toString())

/**
 * What every telemetry payload starts with: a fresh id and when it happened.
 */
internal fun newTelemetryHeader(timestamp: Long): JSONObject = JSONObject()
    .put("id", UUID.randomUUID().toString())
    .put("timestamp", timestamp)
