/*
 * Sends a crash telemetry JSON payload by HTTP POST and turns the outcome into a CXResult. The
 * class holds the app key and an OkHttpClient. post builds the request with payload-version and
 * bearer headers and runs it with exponential retry in the IO context. It then maps the status
 * code, or any exception, to success or to a CloudXErrorCode failure; cancellation is rethrown
 * instead.
 */
package io.cloudx.sdk.internal.telemetry

import android.content.Context
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.httpclient.JSON_MEDIA_TYPE
import io.cloudx.sdk.internal.httpclient.RetryStrategy
import io.cloudx.sdk.internal.httpclient.executeWithRetry
import io.cloudx.sdk.internal.httpclient.withBearerAuth
import io.cloudx.sdk.internal.httpclient.withPayloadVersionV3
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * HTTP POST to the crash telemetry endpoint.
 *
 * Uses a gzip OkHttpClient by default. Retries up to 3 times with exponential backoff.
 *
 * The request runs in the IO context via [withIOContext].
 */
internal class CrashTelemetryApi(
    context: Context,
    private val appKey: String,
    private val httpClient: OkHttpClient = CloudXHttpClient.gzipInstance(context)
) {

    /**
     * POST the crash telemetry payload to the given endpoint URL.
     * Returns success for 200/204, failure for everything else.
     * Uses [executeWithRetry] with maxRetries=3 and exponential backoff.
     */
    suspend fun post(endpointUrl: String, payload: JSONObject): CXResult<Unit> {
        val request = Request.Builder()
            .url(endpointUrl)
            .withPayloadVersionV3()
            .withBearerAuth(appKey)
            .post(payload.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()

        return withIOContext {
            try {
                // use closes the response once the body has been read, so the connection is
                // released on every branch.
                httpClient.executeWithRetry(request, RetryStrategy.Exponential(maxRetries = 3)).use { response ->
                    val code = response.code
                    // The body is read only to be put into failure messages; a null body becomes
                    // an empty string.
                    val body = response.body?.string().orEmpty()

                    when (code) {
                        // Only these two codes count as success; for example, 201 falls through to
                        // the else branch as NETWORK_ERROR.
                        200, 204 -> Unit.toSuccess()

                        // This must come before the 400..499 range, because when takes the first
                        // match.
                        429 -> CloudXErrorCode.NETWORK_TOO_MANY_REQUESTS.toFailure()

                        in 400..499 -> CloudXErrorCode.NETWORK_CLIENT_ERROR.toFailure(
                            "HTTP $code: $body"
                        )

                        in 500..599 -> CloudXErrorCode.NETWORK_SERVER_ERROR.toFailure(
                            "HTTP $code: $body"
                        )

                        else -> CloudXErrorCode.NETWORK_ERROR.toFailure(
                            "HTTP $code: $body"
                        )
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that coroutine cancellation is not reported as a network failure; it
                // must come before the generic Exception catch.
                throw e
            } catch (e: InterruptedIOException) {
                // InterruptedIOException is a subclass of IOException, so it must be caught first
                // for timeouts to map to NETWORK_TIMEOUT.
                CloudXErrorCode.NETWORK_TIMEOUT.toFailure(
                    e.message,
                    e
                )
            } catch (e: IOException) {
                CloudXErrorCode.NETWORK_ERROR.toFailure(
                    e.message,
                    e
                )
            } catch (e: Exception) {
                CloudXErrorCode.INTERNAL_ERROR.toFailure(
                    e.message,
                    e
                )
            }
        }
    }
}
