/*
 * Persists a single crash report in private SharedPreferences and uploads it later through
 * CrashTelemetryApi. cacheCrash builds a JSON object from the header, SDK block, optional config
 * payload, message and stack trace, then stores it under one key, so a newer crash replaces an
 * older unsent one. sendPendingCrash reads that key, deletes it, and posts the parsed JSON on the
 * background scope. The stored string is the only state the two methods share, so nothing is sent
 * unless cacheCrash has already written it.
 */
package io.cloudx.sdk.internal.telemetry

import android.content.Context
import android.content.SharedPreferences
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.wire.v2.SDKBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class CrashTelemetryTracker(
    private val sdkBlock: SDKBlock,
    private val configPayload: String,
    private val endpointUrl: String?,
    private val api: CrashTelemetryApi,
    private val prefs: SharedPreferences,
    private val trustedClock: TrustedClock,
    private val scope: CoroutineScope = ThreadUtils.createIOScope("CrashTelemetryTracker")
) {
    companion object {
        /**
         * Renaming this file name or the key below would leave any crash already stored under the
         * old names unread.
         */
        private const val PREFS_NAME = "cloudx_crash_telemetry_store"
        private const val KEY_PENDING_CRASH = "pending_crash"

        /**
         * Opens the private preferences file and leaves the default IO scope in place. Tests can
         * call the constructor directly to pass in their own prefs and scope.
         */
        fun create(
            context: Context,
            sdkBlock: SDKBlock,
            configPayload: String,
            endpointUrl: String?,
            api: CrashTelemetryApi,
            trustedClock: TrustedClock
        ): CrashTelemetryTracker {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return CrashTelemetryTracker(
                sdkBlock = sdkBlock,
                configPayload = configPayload,
                endpointUrl = endpointUrl,
                api = api,
                prefs = prefs,
                trustedClock = trustedClock
            )
        }
    }

    private val logger = CXLogger.forComponent("CrashTelemetryTracker")

    fun cacheCrash(message: String, stackTrace: String) {
        val payload = JSONObject().apply {
            // The timestamp comes from trustedClock rather than the device clock.
            put("header", newTelemetryHeader(timestamp = trustedClock.now()))
            put("sdk", sdkBlock.toJson())
            // An empty config payload leaves out the key entirely instead of storing an empty
            // string.
            if (configPayload.isNotEmpty()) {
                put("configTelemetryPayload", configPayload)
            }
            put("message", message)
            put("stackTrace", stackTrace)
        }
        // commit writes synchronously, so the report is on disk before this method returns. apply
        // would only queue the write in the background.
        prefs.edit().putString(KEY_PENDING_CRASH, payload.toString()).commit()
        logger.d("Crash cached for next launch: $message")
    }

    fun sendPendingCrash() {
        // With no endpoint the method returns before the removal below, so the cached crash stays
        // stored for a later call.
        val endpoint = endpointUrl ?: return
        val pendingJson = prefs.getString(KEY_PENDING_CRASH, null) ?: return
        // The cached crash is removed before the send is attempted.
        prefs.edit().remove(KEY_PENDING_CRASH).apply()
        logger.d("Found pending crash, sending telemetry")

        scope.launch {
            // A cached value that is not valid JSON is discarded.
            val payload = runCatching { JSONObject(pendingJson) }.getOrNull()
            if (payload == null) {
                logger.w("Discarding corrupt pending crash payload")
                return@launch
            }

            // Both branches only log the outcome. The key was already removed, so a failed post
            // leaves nothing to resend.
            when (val result = api.post(endpoint, payload)) {
                is CXResult.Success -> logger.d("Crash telemetry sent successfully")
                is CXResult.Failure -> logger.w("Crash telemetry send failed: ${result.error.formattedMessage}")
            }
        }
    }
}
