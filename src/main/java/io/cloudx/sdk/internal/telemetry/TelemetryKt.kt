@file:JvmName("TelemetryKt")

package io.cloudx.sdk.internal.telemetry

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.util.randomUUID
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import org.json.JSONObject

internal fun CloudXError.toTelemetryError(): TelemetryError =
    TelemetryError(code.code, message, cause?.toString())

/**
 * What every telemetry payload starts with: a fresh id and when it happened.
 */
internal fun newTelemetryHeader(timestamp: Long): JSONObject = JSONObject()
    .put("id", randomUUID())
    .put("timestamp", timestamp)

/**
 * How the event, metrics and log payloads open: a [newTelemetryHeader], the "sdk" block and the
 * config's telemetry payload.
 */
internal suspend fun newTelemetryPayload(
    trustedClock: TrustedClock,
    sdkBlockProvider: SDKBlockProvider,
    configPayload: String,
): JSONObject = JSONObject()
    .put("header", newTelemetryHeader(trustedClock.now()))
    .put("sdk", sdkBlockProvider.create().toJson())
    .put("configTelemetryPayload", configPayload)
