/*
 * Requests a bid for an app key and turns every outcome into a CXResult<BidResponse>. A configured
 * override is checked first, and when it yields a body or an error, no network call is made.
 * Otherwise an authenticated POST of the payload's JSON runs on the IO context with retries. The
 * status code then chooses between parsing the body, the shared no-content handler, or an error
 * code.
 */
package io.cloudx.sdk.internal.bid

import android.content.Context
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.httpclient.CXRequestType
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.httpclient.JSON_MEDIA_TYPE
import io.cloudx.sdk.internal.httpclient.RetryStrategy
import io.cloudx.sdk.internal.httpclient.executeWithRetry
import io.cloudx.sdk.internal.httpclient.standardCloudXNoContentHandler
import io.cloudx.sdk.internal.httpclient.withBearerAuth
import io.cloudx.sdk.internal.httpclient.withPayloadVersionV3
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.withIOContext
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Bid API.
 * 
 * Handles the network request and response parsing for bid requests.
 */
internal class BidApi(
    context: Context,
    private val endpointUrl: String,
    private val timeoutMillis: Long,
    private val maxRetries: Int,
    private val eventTelemetryTracker: EventTelemetryTracker,
    private val bidResponseOverrideLoader: BidResponseOverrideLoader,
    private val httpClient: OkHttpClient = CloudXHttpClient.gzipInstance(context),
) {

    /**
     * HTTP and I/O problems come back as failures rather than exceptions; only cancellation is
     * thrown.
     */
    suspend fun requestBid(
        appKey: String,
        payload: BidRequestPayload,
    ): CXResult<BidResponse> {
        // Check for override first
        when (val overrideResult = bidResponseOverrideLoader.loadBidResponseOverride()) {
            is CXResult.Success -> return parseSuccessBid(overrideResult.value)
            is CXResult.Failure -> return overrideResult
            // A null result means no override is set, so the real request below is built.
            null -> { /* No override, proceed with normal request */ }
        }
        
        val request = Request.Builder()
            .url(endpointUrl)
            .withBearerAuth(appKey)
            .withPayloadVersionV3()
            .tag(CXRequestType::class.java, CXRequestType.BID)
            .post(payload.bodyJson.toRequestBody(JSON_MEDIA_TYPE))
            .build()
        
        val retry = RetryStrategy.Constant(maxRetries)
        val onNoContent: (Response, String) -> CXResult<BidResponse> = standardCloudXNoContentHandler()

        return withIOContext {
            try {
                // use closes the response on every branch of the when below.
                httpClient.executeWithRetry(request, retry, timeoutMillis).use { response ->
                    val body = response.body?.string() ?: ""
                    when (val code = response.code) {
                        200 -> parseSuccessBid(body)
                        204 -> onNoContent(response, body)
                        // 429 must stay above the 400..499 range, because when takes the first
                        // match and would otherwise report it as a plain client error.
                        429 -> CloudXErrorCode.NETWORK_TOO_MANY_REQUESTS.toFailure()
                        in 400..499 -> CloudXErrorCode.NETWORK_CLIENT_ERROR.toFailure("HTTP ${response.code}: $body")
                        in 500..599 -> CloudXErrorCode.NETWORK_SERVER_ERROR.toFailure("HTTP ${response.code}: $body")
                        else -> CloudXErrorCode.NETWORK_ERROR.toFailure("HTTP ${response.code}: $body")
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of being reported as a
                // network failure.
                throw e
            } catch (e: InterruptedIOException) {
                // Must stay above the IOException catch, because InterruptedIOException, which
                // includes socket timeouts, is a subclass of IOException.
                CloudXErrorCode.NETWORK_TIMEOUT.toFailure(e.message, e)
            } catch (e: IOException) {
                CloudXErrorCode.NETWORK_ERROR.toFailure(e.message, e)
            } catch (e: Exception) {
                // Any other exception thrown in the block becomes INTERNAL_ERROR, keeping its
                // message and cause.
                CloudXErrorCode.INTERNAL_ERROR.toFailure(e.message, e)
            }
        }
    }
    
    /**
     * Override bodies and 200 responses share this parser and the same telemetry tracker.
     */
    private suspend fun parseSuccessBid(responseBody: String): CXResult<BidResponse> {
        return jsonToBidResponse(responseBody, eventTelemetryTracker)
    }
}
