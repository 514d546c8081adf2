package io.cloudx.sdk.internal.httpclient

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the localtunnel bypass header to requests sent to `*.loca.lt` /
 * `*.localtunnel.me` hosts; other requests pass through unchanged.
 */
class TunnelBypassInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Locale.ROOT keeps the match case-insensitive whatever the device locale.
        val host = request.url.host.lowercase(Locale.ROOT)
        // Needs an exact host or a dot before the suffix, so a host such as "xloca.lt" does not
        // match.
        if (host.endsWith(".loca.lt") || host == "loca.lt" ||
            host.endsWith(".localtunnel.me") || host == "localtunnel.me"
        ) {
            val builder = request.newBuilder()
            builder.header("bypass-tunnel-reminder", "1")
            request = builder.build()
        }
        return chain.proceed(request)
    }
}
