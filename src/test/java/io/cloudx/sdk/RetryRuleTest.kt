/*
 * Checks which HTTP answers executeWithRetry retries, against a loopback HttpServer on a free port
 * that replies with one queued status code per request. call queues the codes, resets the count
 * and makes one request with a constant strategy of two retries and no delay, and it returns the
 * final code and the number of requests. With maxRetries 2, at most three requests go out, so
 * three 503s end in 503 after three requests.
 */
package io.cloudx.sdk

import com.sun.net.httpserver.HttpServer
import io.cloudx.sdk.internal.httpclient.RetryStrategy
import io.cloudx.sdk.internal.httpclient.executeWithRetry
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentLinkedQueue

@RunWith(RobolectricTestRunner::class)
class RetryRuleTest {
    // Answers each request with the next code queued, and counts the requests.
    private val codes = ConcurrentLinkedQueue<Int>()
    private var requests = 0
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests++
            exchange.sendResponseHeaders(codes.poll(), -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    /** The code the caller gets for [answers], and how many requests it took. */
    private fun call(vararg answers: Int): Pair<Int, Int> {
        codes.clear()
        codes.addAll(answers.toList())
        requests = 0
        val request = Request.Builder().url("http://127.0.0.1:${server.address.port}/").build()
        val code = runBlocking {
            OkHttpClient().executeWithRetry(request, RetryStrategy.Constant(maxRetries = 2, delayMs = 0, randomizationMs = 0)).use { it.code }
        }
        return code to requests
    }

    @Test
    fun serverErrorsAndTooManyRequestsAreRetriedClientErrorsAreNot() {
        assertEquals(200 to 3, call(503, 500, 200))
        assertEquals(200 to 2, call(429, 200))
        assertEquals(503 to 3, call(503, 503, 503))
        assertEquals(404 to 1, call(404, 200))
        // A 404 or 401 comes back at once, so the queued 200 is never served.
        assertEquals(401 to 1, call(401, 200))
    }
}
