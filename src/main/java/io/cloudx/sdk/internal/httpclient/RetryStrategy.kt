/*
 * Sends an OkHttp request and repeats it after retryable HTTP statuses or I/O errors, pausing
 * between attempts as set by a RetryStrategy. The retry loop asks shouldRetry about each status,
 * reads any Retry-After header through parseRetryAfter, and has delayBeforeRetry pick, log and
 * wait out the pause. calculateDelay favours a server Retry-After value, otherwise uses constant
 * delay plus jitter or capped exponential backoff with jitter. Interrupted I/O, which includes
 * timeouts, is rethrown at once.
 */
package io.cloudx.sdk.internal.httpclient

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.util.withIOContext

import java.io.IOException
import java.io.InterruptedIOException

import kotlin.math.min
import kotlin.math.pow
import kotlin.random.Random

import kotlinx.coroutines.delay

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * Retry strategy for HTTP requests.
 */
public sealed class RetryStrategy {
    /** Total number of attempts (initial + retries). */
    abstract val maxAttempts: Int

    /**
     * Constant delay with optional jitter.
     */
    public data class Constant(
        val maxRetries: Int,
        val delayMs: Long = 1000,
        val randomizationMs: Long = 1000
    ) : RetryStrategy() {
        /**
         * Keeping maxRetries non-negative guarantees maxAttempts is at least 1, so the retry loop
         * always makes one attempt.
         */
        init {
            require(maxRetries >= 0) { "maxRetries must be >= 0" }
        }
        override val maxAttempts: Int get() = maxRetries + 1
    }

    /**
     * Exponential backoff: base * 2^attempt, capped at max.
     */
    public data class Exponential(
        val maxRetries: Int,
        val baseDelayMs: Long = 1000,
        val maxDelayMs: Long = 30000
    ) : RetryStrategy() {
        init {
            require(maxRetries >= 0) { "maxRetries must be >= 0" }
        }
        override val maxAttempts: Int get() = maxRetries + 1
    }

    /**
     * No retry.
     */
    public object None : RetryStrategy() {
        override val maxAttempts: Int get() = 1
    }
}

private const val EXPONENTIAL_JITTER_DIVISOR = 10
/**
 * Upper bound on a server-requested Retry-After wait, so a large header value cannot stall the
 * caller.
 */
private const val MAX_RETRY_AFTER_MS = 30000L

private val logger: CloudXLogger = CXLogger.forComponent("HttpRetry")

// A server-provided Retry-After delay takes precedence over the strategy.
private fun calculateDelay(strategy: RetryStrategy, attempt: Int, retryAfterMs: Long? = null): Long {
    if (retryAfterMs != null) {
        return retryAfterMs
    }
    return when (strategy) {
        is RetryStrategy.Constant -> {
            // Random.nextLong needs a positive bound, hence the guard; with 1000 and 1000 the
            // delay falls in 1000..1999 ms.
            val jitter = if (strategy.randomizationMs > 0) Random.nextLong(strategy.randomizationMs) else 0L
            strategy.delayMs + jitter
        }
        is RetryStrategy.Exponential -> {
            // With base 1000: attempt 2 gives 4000 ms, attempt 5 gives 32000 capped to 30000;
            // jitter of up to a tenth is added after the cap, so the wait can exceed maxDelayMs.
            val delayMs = min(strategy.baseDelayMs * 2.0.pow(attempt).toLong(), strategy.maxDelayMs)
            Random.nextLong(delayMs / EXPONENTIAL_JITTER_DIVISOR + 1) + delayMs
        }
        is RetryStrategy.None -> 0L
    }
}

private suspend fun delayBeforeRetry(
    retry: RetryStrategy,
    attempt: Int,
    responseCode: Int? = null,
    retryAfterMs: Long? = null
) {
    val delayMs = calculateDelay(retry, attempt, retryAfterMs)
    val reason = if (responseCode != null) "HTTP $responseCode" else "error"
    // attempt is zero-based and names the attempt that just failed, so the next one is attempt + 2
    // in one-based terms.
    logger.d("Attempt ${attempt + 2}/${retry.maxAttempts} after $reason, waiting ${delayMs}ms")
    delay(delayMs)
}

private fun OkHttpClient.executeCall(request: Request, timeoutMs: Long?): Response {
    val call: Call = newCall(request)
    if (timeoutMs != null) {
        // The call timeout covers the whole call, and only this Call gets it, not the shared
        // client.
        call.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS)
    }
    return call.execute()
}

/**
 * Executes [request], retrying on retryable status codes and I/O errors
 * according to [retry]. Interrupted I/O (e.g. timeouts) is not retried.
 */
public suspend fun OkHttpClient.executeWithRetry(
    request: Request,
    retry: RetryStrategy = RetryStrategy.None,
    timeoutMs: Long? = null
): Response = withIOContext {
    var lastException: IOException? = null
    for (attempt in 0 until retry.maxAttempts) {
        val isLastAttempt = attempt == retry.maxAttempts - 1
        try {
            val response = executeCall(request, timeoutMs)
            if (shouldRetry(response.code) && !isLastAttempt) {
                val code = response.code
                val retryAfterMs = parseRetryAfter(response)
                // The discarded response is closed before waiting so its connection is released.
                response.close()
                delayBeforeRetry(retry, attempt, code, retryAfterMs)
                continue
            }
            // A retryable status on the last attempt is still returned, and the caller must close
            // it.
            return@withIOContext response
        } catch (e: InterruptedIOException) {
            throw e
        } catch (e: IOException) {
            lastException = e
        }
        if (!isLastAttempt) {
            delayBeforeRetry(retry, attempt)
        }
    }
    if (retry.maxAttempts > 1) {
        logger.w("Request failed after ${retry.maxAttempts} attempts")
    }
    // Non-null here: every pass either returns, continues (never on the last), or records an
    // IOException.
    throw lastException!!
}

// Retry-After in seconds, converted to ms and capped.
private fun parseRetryAfter(response: Response): Long? {
    val header = response.header("Retry-After") ?: return null
    // Only numeric seconds parse: "5" gives 5000 ms, "120" is capped to 30000; date forms yield
    // null.
    val retryAfterMs = header.toLongOrNull()?.let { (it * 1000).coerceAtMost(MAX_RETRY_AFTER_MS) }
    if (retryAfterMs != null) {
        logger.d("Using Retry-After header: ${header}s")
        return retryAfterMs
    }
    logger.d("Ignoring unparseable Retry-After: $header")
    return retryAfterMs
}

/**
 * Retries any 5xx, 429 Too Many Requests and 408 Request Timeout.
 */
private fun shouldRetry(statusCode: Int): Boolean =
    statusCode in 500..599 || statusCode == 429 || statusCode == 408
