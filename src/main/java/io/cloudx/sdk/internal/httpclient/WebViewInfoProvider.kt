package io.cloudx.sdk.internal.httpclient

import android.content.Context
import io.cloudx.sdk.internal.util.ContextSingleton
import androidx.webkit.WebViewCompat

/**
 * Provides the WebView version once the WebView engine has warmed up.
 * Call warmUp() during SDK initialization; versionOrNull() reads a pre-resolved cache (non-blocking).
 * Returns null if the WebView is unsupported or the provider is not yet warmed up.
 */
internal class WebViewInfoProvider(
    private val resolveVersion: () -> String?,
) {

    internal companion object {
        private val singleton = ContextSingleton(::createForContext)
        fun instance(context: Context) = singleton.get(context)
        private fun createForContext(context: Context): WebViewInfoProvider {
            return WebViewInfoProvider { getWebViewVersionName(context) }
        }

        private fun getWebViewVersionName(context: Context): String? {
            return WebViewCompat.getCurrentWebViewPackage(context)?.versionName
        }
    }

    @Volatile
    private var warmedVersion: String? = null

    /**
     * Only reads the field; null until warmUp() has stored a version.
     */
    fun versionOrNull(): String? = warmedVersion

    fun warmUp() {
        // Null results and exceptions leave the cached value untouched, so a failed later call
        // never clears a version that was already resolved.
        runCatching { resolveVersion() }.getOrNull()?.let { warmedVersion = it }
    }
}
