package io.cloudx.sdk.internal.httpclient

import java.util.Locale

import unnamed.li4
import unnamed.vc4
import unnamed.xr2
import unnamed.yr2

/**
 * Adds the localtunnel bypass header to requests sent to `*.loca.lt` /
 * `*.localtunnel.me` hosts; other requests pass through unchanged.
 */
class TunnelBypassInterceptor : yr2 {
    override fun intercept(chain: xr2): li4 {
        val realChain = chain as vc4
        var request = realChain.e
        // Locale.ROOT keeps the match case-insensitive whatever the device locale.
        val host = request.a.d.lowercase(Locale.ROOT)
        // Needs an exact host or a dot before the suffix, so a host such as "xloca.lt" does not
        // match.
        if (host.endsWith(".loca.lt") || host == "loca.lt" ||
            host.endsWith(".localtunnel.me") || host == "localtunnel.me"
        ) {
            val builder = request.b()
            builder.e("bypass-tunnel-reminder", "1")
            request = builder.b()
        }
        return realChain.b(request)
    }
}
