/*
 * Adds bearer-auth and payload-version headers to OkHttp requests and turns HTTP responses into
 * CXResult values. executeRequest sends the request on the IO context through executeWithRetry
 * with the given retry strategy and timeout, and reads the whole body into a string. It then
 * branches on the status code: 200 and 204 go to caller handlers, while 429, other 4xx, 5xx and
 * any remaining codes become network failures. Thrown exceptions become timeout, network or
 * internal failures, except cancellation, which is rethrown. Response.toResult applies the same
 * status mapping to a response the caller already holds.
 */
package io.cloudx.sdk.internal.httpclient

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Requests sent with withPayloadVersionV3 carry this header name with the value below.
 */
const val HEADER_PAYLOAD_VERSION = "X-CloudX-Payload-Version"
const val PAYLOAD_VERSION_V3     = "3"

val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

/**
 * OkHttp's header() replaces any Authorization value already on the builder rather than adding a
 * second one.
 */
fun Request.Builder.withBearerAuth(appKey: String): Request.Builder =
    header("Authorization", "Bearer $appKey")

fun Request.Builder.withPayloadVersionV3(): Request.Builder =
    header(HEADER_PAYLOAD_VERSION, PAYLOAD_VERSION_V3)

// NoContentHandler type: maps an HTTP 204 response to a result.
typealias NoContentHandler<T> = (Response, String) -> CXResult<T>

// standardCloudXNoContentHandler reads the X-CloudX-Status header and maps it to a failure.
// Falls back to NO_FILL when the header is absent or has any other value.
//
//   X-CloudX-Status: SDK_DISABLED  → CloudXErrorCode.SDK_DISABLED
//   X-CloudX-Status: ADS_DISABLED  → CloudXErrorCode.ADS_DISABLED
//   (header absent or anything else) → CloudXErrorCode.NO_FILL
fun standardCloudXNoContentHandler(): NoContentHandler<Nothing> = { response, _ ->
    when (response.header("X-CloudX-Status")) {
        "SDK_DISABLED" -> toFailure(CloudXErrorCode.SDK_DISABLED)
        "ADS_DISABLED" -> toFailure(CloudXErrorCode.ADS_DISABLED)
        else           -> toFailure(CloudXErrorCode.NO_FILL)
    }
}

// executeRequest overload where only the 200-success handler is supplied.
// HTTP 204 yields a Unit success; other non-200 codes map to network failures.
suspend inline fun <T> executeRequest(
        client: OkHttpClient,
        request: Request,
        retry: RetryStrategy = RetryStrategy.None,
        timeoutMs: Long? = null,
        noinline onOk: suspend (Response, String) -> CXResult<T>
): CXResult<T> = withIOContext {
    // `.use` ensures the Response is always closed.
    try {
        // The body is read once into a string here, so handlers get that string and must not read
        // response.body again.
        client.executeWithRetry(request, retry, timeoutMs).use { response ->
            val body = response.body?.string().orEmpty()

            // Branch order matters: 429 is tested before the 400..499 range, otherwise it would be
            // reported as a generic client error.
            when {
                response.code == 200 -> onOk(response, body)

                response.code == 204 -> toSuccess(Unit) as CXResult<T>

                response.code == 429 -> toFailure(CloudXErrorCode.NETWORK_TOO_MANY_REQUESTS)

                // For example, a 404 with body "x" gives NETWORK_CLIENT_ERROR with the message
                // "HTTP 404: x".
                response.code in 400..499 -> toFailure(CloudXErrorCode.NETWORK_CLIENT_ERROR, "HTTP ${response.code}: $body")

                response.code in 500..599 -> toFailure(CloudXErrorCode.NETWORK_SERVER_ERROR, "HTTP ${response.code}: $body")

                else -> toFailure(CloudXErrorCode.NETWORK_ERROR, "HTTP ${response.code}: $body")
            }
        }
    } catch (e: CancellationException) {
        // This must come before the catch for Exception, so coroutine cancellation propagates
        // instead of becoming a failure result.
        throw e
    } catch (e: InterruptedIOException) {
        // InterruptedIOException is a subclass of IOException, so it is caught first to report
        // socket timeouts as NETWORK_TIMEOUT.
        toFailure(CloudXErrorCode.NETWORK_TIMEOUT, e.message, e)
    } catch (e: IOException) {
        toFailure(CloudXErrorCode.NETWORK_ERROR, e.message, e)
    } catch (e: Exception) {
        // Anything else thrown, including non-IO exceptions from onOk, is reported as
        // INTERNAL_ERROR.
        toFailure(CloudXErrorCode.INTERNAL_ERROR, e.message, e)
    }
}

// executeRequest overload with an explicit handler for HTTP 204.
suspend inline fun <T> executeRequest(
        client: OkHttpClient,
        request: Request,
        retry: RetryStrategy = RetryStrategy.None,
        timeoutMs: Long? = null,

        noinline onOk: suspend (Response, String) -> CXResult<T>,
        noinline onNoContent: suspend (Response, String) -> CXResult<T>
): CXResult<T> = withIOContext {
    // `.use` ensures the Response is always closed.
    try {
        client.executeWithRetry(request, retry, timeoutMs).use { response ->
            val body = response.body?.string().orEmpty()

            when {
                response.code == 200 -> onOk(response, body)

                // Unlike the other overload, a 204 goes to the caller, for example to
                // standardCloudXNoContentHandler, which can turn it into a failure.
                response.code == 204 -> onNoContent(response, body)

                response.code == 429 -> toFailure(CloudXErrorCode.NETWORK_TOO_MANY_REQUESTS)

                response.code in 400..499 -> toFailure(CloudXErrorCode.NETWORK_CLIENT_ERROR, "HTTP ${response.code}: $body")

                response.code in 500..599 -> toFailure(CloudXErrorCode.NETWORK_SERVER_ERROR, "HTTP ${response.code}: $body")

                else -> toFailure(CloudXErrorCode.NETWORK_ERROR, "HTTP ${response.code}: $body")
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: InterruptedIOException) {
        toFailure(CloudXErrorCode.NETWORK_TIMEOUT, e.message, e)
    } catch (e: IOException) {
        toFailure(CloudXErrorCode.NETWORK_ERROR, e.message, e)
    } catch (e: Exception) {
        toFailure(CloudXErrorCode.INTERNAL_ERROR, e.message, e)
    }
}


/**
 * This does not send the request or catch exceptions, and the caller stays responsible for the
 * response.
 */
internal suspend inline fun <T> Response.toResult(
        onOk: suspend (Response, String) -> CXResult<T>,
        onNoContent: suspend (Response, String) -> CXResult<T>
): CXResult<T> {
    // A missing body becomes an empty string, so a 500 with no body gives the message "HTTP 500:
    // ".
    val body = this.body?.string().orEmpty()

    return when {
        code == 200 -> onOk(this, body)
        code == 204 -> onNoContent(this, body)
        // Because this is checked before the 4xx range, 429 maps to its own code and no body text
        // is attached.
        code == 429 -> toFailure(CloudXErrorCode.NETWORK_TOO_MANY_REQUESTS)
        code in 400..499 -> toFailure(CloudXErrorCode.NETWORK_CLIENT_ERROR, "HTTP $code: $body")
        code in 500..599 -> toFailure(CloudXErrorCode.NETWORK_SERVER_ERROR, "HTTP $code: $body")
        else -> toFailure(CloudXErrorCode.NETWORK_ERROR, "HTTP $code: $body")
    }
}
