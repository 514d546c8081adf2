/*
 * Sends a single arbiter request over HTTP and turns the reply into a CXResult. runArbiter builds
 * a bearer-authenticated JSON POST and runs it on the IO context through executeWithRetry with no
 * retries. It then maps the status: a 200 body is parsed by jsonToArbiterResponse, a 204 becomes a
 * NONE decision, and other codes become CloudXErrorCode failures, as do exceptions thrown while
 * sending or reading.
 */
package io.cloudx.sdk.internal.arbiter

import android.content.Context
import io.cloudx.sdk.CloudXArbiterPlatform
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.httpclient.CXRequestType
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.httpclient.JSON_MEDIA_TYPE
import io.cloudx.sdk.internal.httpclient.RetryStrategy
import io.cloudx.sdk.internal.httpclient.executeWithRetry
import io.cloudx.sdk.internal.httpclient.withBearerAuth
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import org.json.JSONObject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * httpClient defaults to the gzip client built from context.
 */
internal class ArbiterApi(
    context: Context,
    private val endpointUrl: String,
    private val timeoutMs: Long?,
    private val httpClient: OkHttpClient = CloudXHttpClient.gzipInstance(context),
) {
    suspend fun runArbiter(
        appKey: String,
        requestJson: JSONObject,
    ): CXResult<ArbiterResponse> {
        // The request is built outside the try, so anything thrown while building it is not turned
        // into a failure.
        val request = Request.Builder().url(endpointUrl)
            .withBearerAuth(appKey)
            .post(requestJson.toString().toRequestBody(JSON_MEDIA_TYPE))
            .tag(CXRequestType::class.java, CXRequestType.ARBITER)
            .build()

        return withIOContext {
            try {
                // One attempt only; timeoutMs is passed through unchanged, null included.
                httpClient.executeWithRetry(
                    request = request,
                    retry = RetryStrategy.None,
                    timeoutMs = timeoutMs,
                ).use { arbiterResponse ->
                    val responseBody = arbiterResponse.body?.string().orEmpty()

                    // The body was read once above, empty when missing, and every error branch
                    // quotes it: a 503 with body busy gives NETWORK_SERVER_ERROR with message HTTP
                    // 503: busy.
                    when (val statusCode = arbiterResponse.code) {
                        HttpURLConnection.HTTP_OK -> {
                            jsonToArbiterResponse(json = responseBody)
                        }

                        // No winner: success with platform NONE, null bidId and no extras.
                        HttpURLConnection.HTTP_NO_CONTENT -> {
                            ArbiterResponse(
                                platform = CloudXArbiterPlatform.NONE,
                                bidId = null,
                                extras = emptyMap(),
                            ).toSuccess()
                        }

                        // Must stay ahead of the 400..499 branch, because when takes the first
                        // match.
                        429 -> {
                            CloudXErrorCode.NETWORK_TOO_MANY_REQUESTS.toFailure()
                        }

                        in 400..499 -> {
                            CloudXErrorCode.NETWORK_CLIENT_ERROR.toFailure(
                                message = "HTTP $statusCode: $responseBody",
                            )
                        }

                        in 500..599 -> {
                            CloudXErrorCode.NETWORK_SERVER_ERROR.toFailure(
                                message = "HTTP $statusCode: $responseBody",
                            )
                        }

                        else -> {
                            // Any other code, such as 201 or 302, is a generic network error.
                            CloudXErrorCode.NETWORK_ERROR.toFailure(
                                message = "HTTP $statusCode: $responseBody",
                            )
                        }
                    }
                }
            } catch (c: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of becoming a failure.
                throw c
            } catch (e: InterruptedIOException) {
                // InterruptedIOException, which includes socket timeouts, extends IOException, so
                // this catch must come before the IOException one.
                CloudXErrorCode.NETWORK_TIMEOUT.toFailure(cause = e, message = e.message)
            } catch (e: IOException) {
                CloudXErrorCode.NETWORK_ERROR.toFailure(cause = e, message = e.message)
            } catch (e: Exception) {
                CloudXErrorCode.INTERNAL_ERROR.toFailure(cause = e, message = e.message)
            }
        }
    }
}
