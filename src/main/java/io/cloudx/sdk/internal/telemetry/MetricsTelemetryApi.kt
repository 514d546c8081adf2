/*
 * Posts a single metrics JSON object to a given endpoint. It carries the same v3 payload-version
 * header and appKey bearer auth as event telemetry and uses the gzip client by default. The call
 * runs on the IO context with exponential retry, and any successful exchange becomes Unit.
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
import org.json.JSONObject

internal class MetricsTelemetryApi(
    context: Context,
    private val appKey: String,
    private val httpClient: OkHttpClient = CloudXHttpClient.gzipInstance(context)
) {
    suspend fun post(endpointUrl: String, payload: JSONObject): CXResult<Unit> {
        val request = Request.Builder()
            .url(endpointUrl)
            .withPayloadVersionV3()
            .withBearerAuth(appKey)
            .post(payload.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()

        // Only maxRetries is fixed at 3 here. The base delay falls back to
        // RetryStrategy.Exponential's default, and unlike EventTelemetryApi neither value can be
        // set through the constructor. The handler discards the response, so callers learn only
        // success or failure.
        return withIOContext {
            executeRequest(
                client = httpClient,
                request = request,
                retry = RetryStrategy.Exponential(
                    maxRetries = 3
                )
            ) { _, _ -> Unit.toSuccess() }
        }
    }
}
