/*
 * Sends the config request to the init server as a JSON POST and turns the response into a
 * `Config`. `fetchConfig` builds the request with the payload version, bearer auth from the app
 * key and a `CONFIG` type tag. It then hands the request to `executeRequest` on the client given
 * at construction, which defaults to the gzip client.
 */
package io.cloudx.sdk.internal.config

import android.content.Context
import io.cloudx.sdk.internal.httpclient.CXRequestType
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.httpclient.JSON_MEDIA_TYPE
import io.cloudx.sdk.internal.httpclient.RetryStrategy
import io.cloudx.sdk.internal.httpclient.executeRequest
import io.cloudx.sdk.internal.httpclient.standardCloudXNoContentHandler
import io.cloudx.sdk.internal.httpclient.withBearerAuth
import io.cloudx.sdk.internal.httpclient.withPayloadVersionV3
import io.cloudx.sdk.internal.testing.CXDebugConfig
import io.cloudx.sdk.internal.util.CXResult
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * API for fetching SDK configuration from CloudX backend.
 */
internal class ConfigApi(
    context: Context,
    private val httpClient: OkHttpClient = CloudXHttpClient.gzipInstance(context),
) {

    /**
     * Read again from `CXDebugConfig` on every call, so a changed init server applies to the next
     * fetch.
     */
    private val baseUrl: String
        get() = CXDebugConfig.getInitServer().url

    suspend fun fetchConfig(appKey: String, configRequest: ConfigRequest): CXResult<Config> {
        val request = Request.Builder()
            .url(baseUrl)
            .withPayloadVersionV3()
            .withBearerAuth(appKey)
            .tag(CXRequestType::class.java, CXRequestType.CONFIG)
            .post(
                toJson(configRequest).toRequestBody(JSON_MEDIA_TYPE)
            )
            .build()

        // `jsonToConfig` failures are returned unchanged. On success, the config is copied with
        // `rawJson` set to the exact response text.
        return executeRequest(
            client = httpClient,
            request = request,
            retry = RetryStrategy.Constant(1),
            onNoContent = standardCloudXNoContentHandler(),
            onOk = { _, responseBody ->
                // Attach the raw response body to the parsed config
                when (val result = jsonToConfig(responseBody)) {
                    is CXResult.Success -> CXResult.Success(result.value.copy(rawJson = responseBody))
                    is CXResult.Failure -> result
                }
            },
        )
    }
}
