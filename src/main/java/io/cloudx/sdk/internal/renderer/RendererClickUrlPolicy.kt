package io.cloudx.sdk.internal.renderer

import java.util.Locale

/**
 * Strict allow-list of URL schemes a renderer is permitted to navigate
 * to. Anything else returns `false` from [isAllowedScheme].
 */
internal object RendererClickUrlPolicy {
    /**
     * Lookups lowercase the input first, so these entries must stay lowercase.
     */
    private val allowedExternalSchemes = setOf("http", "https", "market", "intent")

    /**
     * Returns `true` when [scheme] (case-insensitive) is in the allow-list.
     * Null and empty inputs return `false`.
     */
    fun isAllowedScheme(scheme: String?): Boolean = scheme?.lowercase(Locale.ROOT) in allowedExternalSchemes

    /**
     * Returns the trimmed [url] when it carries an allowed scheme, or
     * `null` when it is blank or its scheme is missing or not allowed.
     */
    fun toExternalUrl(url: String): String? =
        url
            .trim()
            .takeIf { it.isNotBlank() && isAllowedScheme(extractScheme(it)) }

    private fun extractScheme(input: String): String? {
        val colon = input.indexOf(':')
        if (colon <= 0) return null
        val candidate = input.substring(startIndex = 0, endIndex = colon)
        if (!candidate.first().isLetter()) return null
        // isLetterOrDigit also accepts non-ASCII letters, but no allow-list entry contains them.
        return candidate.takeIf { it.all { char -> char.isLetterOrDigit() || char == '+' || char == '-' || char == '.' } }?.lowercase()
    }
}
