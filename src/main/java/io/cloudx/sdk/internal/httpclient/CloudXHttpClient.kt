package io.cloudx.sdk.internal.httpclient

import android.content.Context
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.util.ContextSingleton
import unnamed.it5
import unnamed.kt3
import unnamed.lt3
import unnamed.ng4
import unnamed.oc4
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

internal object CloudXHttpClient {
    private val singleton = ContextSingleton { context ->
        val builder = kt3()
        val interceptors = builder.c
        interceptors.add(
            UserAgentInterceptor(
                UserAgentProvider.instance(context)
            )
        )
        interceptors.add(createLoggingInterceptor())
        builder.e = MetricsEventListener.factory()
        // Timeouts: 15 s through a(), 30 s for the other three
        val unit = TimeUnit.SECONDS
        builder.a(15L, unit)
        builder.y = it5.b(30L, unit)
        builder.z = it5.b(30L, unit)
        builder.w = it5.b(30L, unit)
        builder.f = false
        lt3(builder)
    }

    private val gzipSingleton = ContextSingleton { context ->
        val builder = instance(context).a()
        builder.d.add(GzipRequestInterceptor())
        lt3(builder)
    }

    // Hosts already prewarmed in this process; each host is prewarmed at most once.
    private val prewarmedHosts: MutableSet<String> =
        Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    fun gzipInstance(context: Context): lt3 = gzipSingleton.get(context)

    fun instance(context: Context): lt3 = singleton.get(context)

    /**
     * Sends a request to [url]'s host on a background daemon thread so that a
     * connection is ready for later requests. Runs at most once per host; failures
     * are only logged.
     */
    fun prewarm(context: Context, url: String) {
        // URLs that do not parse are ignored.
        val host = url.toHttpHostOrNull() ?: return
        // The host is claimed before the request runs, so a prewarm that fails is never retried
        // for that host in this process.
        if (!prewarmedHosts.add(host)) return
        // Only the application context reaches the background thread, so the caller's context is
        // not held by it.
        val appContext = context.applicationContext
        Thread({
            val client = try {
                instance(appContext)
            } catch (e: Exception) {
                CXLogger.w("CloudXHttpClient", "prewarm client construction failed", e)
                return@Thread
            }
            prewarmConnection(client, url)
        }, "CloudXPrewarm").apply {
            // Daemon, so a pending prewarm never keeps the process from exiting.
            isDaemon = true
        }.start()
    }

    /**
     * Issues a HEAD request to [url] and closes the response unread; only the
     * connection it opens is of use.
     */
    internal fun prewarmConnection(client: lt3, url: String) {
        val requestBuilder = ng4()
        requestBuilder.h(url)
        requestBuilder.f("HEAD", null)
        val request = requestBuilder.b()
        try {
            // Any failure is logged at debug level and swallowed; the caller never sees it.
            oc4(client, request).d().close()
        } catch (e: Exception) {
            CXLogger.d("CloudXHttpClient", "prewarm request did not complete: $e")
        }
    }
}
