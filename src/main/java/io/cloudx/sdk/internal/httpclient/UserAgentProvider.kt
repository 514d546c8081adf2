package io.cloudx.sdk.internal.httpclient

import android.content.Context
import android.webkit.WebSettings

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import io.cloudx.sdk.internal.util.ContextSingleton

/**
 * Provides WebView-compatible user-agent string.
 *
 * - [userAgent]: lazy slow path ([android.webkit.WebSettings.getDefaultUserAgent]).
 * - [warmUp] + [userAgentOrFallback]: cached value, or a built fallback when not warmed up.
 */
public class UserAgentProvider(
    private val context: Context,
    private val deviceInfoProvider: DeviceInfoProvider
) {

    private val logger: CloudXLogger = CXLogger.forComponent("UserAgentProvider")

    /**
     * Computed once per instance. Later reads reuse the result.
     */
    public val userAgent: String by lazy { defaultUserAgent() }

    // Volatile publishes the warmed value to readers on any thread.
    @Volatile private var warmedUserAgent: String? = null

    public companion object {
        private val singleton = ContextSingleton(::getInstance)

        public fun instance(context: Context): UserAgentProvider =
            singleton.get(context)

        private fun getInstance(context: Context): UserAgentProvider =
            UserAgentProvider(context, DeviceInfoProvider.instance(context))
    }

    private fun defaultUserAgent(): String =
        try {
            android.webkit.WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            logger.w("Failed to get WebView user agent, using fallback", e)
            // A failure here becomes the lazy value, so warmUp then caches the fallback for this
            // instance.
            buildFallbackUserAgent()
        }

    /**
     * Non-blocking UA source. Returns the [warmUp]-cached UA when available;
     * otherwise returns a [buildFallbackUserAgent] UA.
     */
    public fun userAgentOrFallback(): String =
        warmedUserAgent ?: buildFallbackUserAgent()

    /**
     * Resolves the lazy [userAgent] and caches it for [userAgentOrFallback].
     */
    public fun warmUp() {
        // Reading userAgent may run the slow WebView lookup on the calling thread.
        val ua = userAgent
        warmedUserAgent = ua
    }

    // Chrome-like UA built from device info.
    private fun buildFallbackUserAgent(): String {
        val deviceInfo = deviceInfoProvider.deviceInfo
        // Blank device fields fall back to "10" and "Android".
        val osVersion = deviceInfo.osVersion.takeIf { it.isNotBlank() } ?: "10"
        val deviceModel = deviceInfo.model.takeIf { it.isNotBlank() } ?: "Android"
        // Tablets omit the "Mobile " token.
        val mobileToken = if (deviceInfo.isTablet) "" else "Mobile "
        return "Mozilla/5.0 (Linux; Android $osVersion; $deviceModel) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Chrome/131.0.0.0 ${mobileToken}Safari/537.36"
    }
}
