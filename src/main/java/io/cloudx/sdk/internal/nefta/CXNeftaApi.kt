/*
 * Posts Nefta's session init and reads back the user id Nefta keeps for the device. The request
 * body and headers come from the caller, and the outcome is a CXResult.
 */
package io.cloudx.sdk.internal.nefta

import android.content.Context
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.httpclient.JSON_MEDIA_TYPE
import io.cloudx.sdk.internal.httpclient.RetryStrategy
import io.cloudx.sdk.internal.httpclient.executeRequest
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Nefta's answer to a session init: the user id it keeps for this device.
 */
internal data class NeftaInitResponse(val nuid: String?)

/**
 * When no client is passed, the shared CloudXHttpClient for the context is used.
 */
internal class CXNeftaApi(
    context: Context,
    private val baseUrl: String,
    private val httpClient: OkHttpClient = CloudXHttpClient.instance(context),
) {
    suspend fun init(request: JSONObject, headers: Map<String, String>): CXResult<NeftaInitResponse> {
        val builder = Request.Builder().url(baseUrl).post(request.toString().toRequestBody(JSON_MEDIA_TYPE))
        // Each given header is set with header(), so a repeated name replaces the earlier value
        // instead of adding a second one.
        headers.forEach { (name, value) -> builder.header(name, value) }
        // A 200 body without "nuid", or with an empty one, yields a null nuid. Unparsable JSON
        // becomes NETWORK_INVALID_RESPONSE, and a no-content reply yields a null nuid as a
        // success.
        return executeRequest(
            client = httpClient,
            request = builder.build(),
            retry = RetryStrategy.Constant(1),
            onOk = { _, body ->
                runCatching { NeftaInitResponse(JSONObject(body).optString("nuid").takeIf { it.isNotEmpty() }).toSuccess() }
                    .getOrElse { CloudXErrorCode.NETWORK_INVALID_RESPONSE.toFailure(cause = it) }
            },
            onNoContent = { _, _ -> NeftaInitResponse(null).toSuccess() },
        )
    }
}
