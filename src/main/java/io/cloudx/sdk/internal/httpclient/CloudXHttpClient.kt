package io.cloudx.sdk.internal.httpclient

import android.content.Context
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.util.ContextSingleton
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

internal object CloudXHttpClient {
    private val singleton = ContextSingleton { context ->
        val builder = OkHttpClient.Builder()
            .addInterceptor(
                UserAgentInterceptor(
                    UserAgentProvider.instance(context)
                )
            )
            .addInterceptor(createLoggingInterceptor())
            .eventListenerFactory(MetricsEventListener.factory())
        // Timeouts: 15 s to connect, 30 s for the other three
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(15L, unit)
            .readTimeout(30L, unit)
            .writeTimeout(30L, unit)
            .callTimeout(30L, unit)
            .retryOnConnectionFailure(false)
        builder.build()
    }

    private val gzipSingleton = ContextSingleton { context ->
        instance(context).newBuilder()
            .addNetworkInterceptor(GzipRequestInterceptor())
            .build()
    }

    // Hosts already prewarmed in this process; each host is prewarmed at most once.
    private val prewarmedHosts: MutableSet<String> =
        Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    fun gzipInstance(context: Context): OkHttpClient = gzipSingleton.get(context)

    fun instance(context: Context): OkHttpClient = singleton.get(context)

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
    internal fun prewarmConnection(client: OkHttpClient, url: String) {
        val request = Request.Builder().url(url).head().build()
        try {
            // Any failure is logged at debug level and swallowed; the caller never sees it.
            client.newCall(request).execute().close()
        } catch (e: Exception) {
            CXLogger.d("CloudXHttpClient", "prewarm request did not complete: $e")
        }
    }
}
