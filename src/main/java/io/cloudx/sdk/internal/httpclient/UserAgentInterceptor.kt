package io.cloudx.sdk.internal.httpclient

import unnamed.li4
import unnamed.vc4
import unnamed.xr2
import unnamed.yr2

/**
 * Interceptor that adds `User-Agent` header to HTTP requests.
 *
 * The user-agent comes from [UserAgentProvider] which:
 * - Returns cached [android.webkit.WebView] default UA if [UserAgentProvider.warmUp] was called earlier
 * - Returns a fallback UA otherwise
 */
public class UserAgentInterceptor(
    private val provider: UserAgentProvider,
) : yr2 {
    override fun intercept(chain: xr2): li4 {
        val realChain = chain as vc4
        val builder = realChain.e.b()
        // Never waits on WebView. Until warmUp runs, the fallback is sent, and any existing
        // User-Agent is replaced.
        builder.e("User-Agent", provider.userAgentOrFallback())

        return realChain.b(builder.b())
    }
}
