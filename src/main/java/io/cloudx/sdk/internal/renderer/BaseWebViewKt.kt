package io.cloudx.sdk.internal.renderer

import android.webkit.WebView
import io.cloudx.sdk.CloudXError
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

/**
 * Gives the loaded markup an https origin, so relative URLs in it resolve against this base.
 */
internal const val DEFAULT_BASE_URL = "https://appassets.androidplatform.net"

/**
 * Loads HTML/JS markup into this WebView under a stable base URL and sets `document.baseURI`
 * accordingly.
 */
internal fun WebView.loadDataWithDefaultBaseUrl(data: String) {
    loadDataWithBaseURL(DEFAULT_BASE_URL, data, "text/html", "utf-8", null)
}

/**
 * Waits until the page has loaded or an unrecoverable error occurred. Returns null when it loaded
 * (also when both flags are set as the wait ends), else [lastLoadError] or an unrecoverable error
 * of [webViewName].
 */
internal suspend fun awaitPageLoad(
    isPageLoaded: StateFlow<Boolean>,
    hasUnrecoverableError: StateFlow<Boolean>,
    lastLoadError: StateFlow<CloudXError?>,
    webViewName: String,
): CloudXError? {
    val (loaded, _) =
        combine(isPageLoaded, hasUnrecoverableError) { loaded, hasError ->
            Pair(loaded, hasError)
        }.first { (loaded, hasError) -> loaded || hasError }
    return if (loaded) null else lastLoadError.value ?: RendererError.UnrecoverableWebViewError(webViewName).toCloudXError()
}

/**
 * Wraps raw ad markup into a full HTML document for consistent sizing and scaling in the WebView.
 * If [markup] already looks like an HTML document (starts with <!doctype or <html, after optional
 * whitespace), it is returned as-is.
 */
internal fun wrapMarkupAsHtmlDocument(markup: String): String {
    // Only the first 16 characters after leading whitespace are checked, lowercased so "<!DOCTYPE"
    // and "<HTML" also match. Empty or whitespace-only markup is wrapped.
    val prefix = markup.trimStart().take(HTML_DOCUMENT_PREFIX_MAX_LENGTH).lowercase()
    return if (prefix.startsWith("<!doctype") || prefix.startsWith("<html")) {
        markup
    } else {
        """
        <!doctype html>
        <html>
        <head>
            <meta name="viewport" content="width=device-width">
            <style>html,body{margin:0;padding:0;width:100%;height:100%;background:transparent;overflow:hidden !important;}body{display:flex;align-items:center;justify-content:center;}</style>
        </head>
        <body>$markup</body>
        </html>
    """.trimIndent()
    }
}

private const val HTML_DOCUMENT_PREFIX_MAX_LENGTH = 16
