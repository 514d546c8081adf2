package io.cloudx.sdk.internal.httpclient

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds `User-Agent` header to HTTP requests.
 *
 * The user-agent comes from [UserAgentProvider] which:
 * - Returns cached [android.webkit.WebView] default UA if [UserAgentProvider.warmUp] was called earlier
 * - Returns a fallback UA otherwise
 */
public class UserAgentInterceptor(
    private val provider: UserAgentProvider,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // Never waits on WebView. Until warmUp runs, the fallback is sent, and any existing
        // User-Agent is replaced.
        builder.header("User-Agent", provider.userAgentOrFallback())

        return chain.proceed(builder.build())
    }
}
