/*
 * Sends a batch of telemetry events as one authenticated, gzip-capable HTTP POST. post wraps the
 * events in a JSON array, adds the v3 payload-version header and a bearer token from appKey, then
 * runs the request on the IO context. It retries with exponential backoff and treats any
 * successful exchange as Unit.
 */
package io.cloudx.sdk.internal.telemetry

import android.content.Context
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.httpclient.JSON_MEDIA_TYPE
import io.cloudx.sdk.internal.httpclient.RetryStrategy
import io.cloudx.sdk.internal.httpclient.executeRequest
import io.cloudx.sdk.internal.httpclient.withBearerAuth
import io.cloudx.sdk.internal.httpclient.withPayloadVersionV3
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

internal class EventTelemetryApi(
    context: Context,
    private val appKey: String,
    private val maxRetries: Int = 3,
    private val baseDelayMs: Long = 1000,
    private val httpClient: OkHttpClient = CloudXHttpClient.gzipInstance(context)
) {
    suspend fun post(endpointUrl: String, events: List<JSONObject>): CXResult<Unit> {
        // An empty list returns success at once, and no request is made.
        if (events.isEmpty()) return Unit.toSuccess()

        // The array keeps the list order, so event i lands at index i of the body.
        val requestBody = JSONArray().apply {
            events.forEach { put(it) }
        }.toString().toRequestBody(JSON_MEDIA_TYPE)

        val request = Request.Builder()
            .url(endpointUrl)
            .withPayloadVersionV3()
            .withBearerAuth(appKey)
            .post(requestBody)
            .build()

        // The request is built on the caller's thread, and only execution moves to IO. With the
        // defaults it allows up to 3 retries starting from a 1000 ms base delay. The response
        // handler ignores the response.
        return withIOContext {
            executeRequest(
                client = httpClient,
                request = request,
                retry = RetryStrategy.Exponential(
                    maxRetries = maxRetries,
                    baseDelayMs = baseDelayMs
                )
            ) { _, _ -> Unit.toSuccess() }
        }
    }
}
