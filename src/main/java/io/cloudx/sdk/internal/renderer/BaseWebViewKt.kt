package io.cloudx.sdk.internal.renderer

import android.webkit.WebView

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
