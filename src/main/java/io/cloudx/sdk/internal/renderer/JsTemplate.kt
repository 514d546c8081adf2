/*
 * Fills `{{name}}` placeholders in a JavaScript template in one left-to-right scan, copying
 * literal text between placeholders and appending each mapped value in its place. The escaping
 * extension prepares strings to be used as those values inside single-quoted literals.
 */
package io.cloudx.sdk.internal.renderer

/**
 * One-pass substitution of `{{name}}` placeholders in [template] with
 * values from [placeholders]. Throws on unknown or unterminated
 * placeholders. See [String.toJavaScriptPlaceholderValue].
 */
internal fun renderJsTemplate(template: String, placeholders: Map<String, String>): String {
    val result = StringBuilder(template.length)
    var start = 0

    while (start < template.length) {
        // Example: for "x={{v}};" with v mapped to "1", placeholderStart is 2 and nameStart is 4.
        val placeholderStart = template.indexOf(PLACEHOLDER_START, startIndex = start)
        if (placeholderStart == -1) {
            result.append(template, start, template.length)
            break
        }

        result.append(template, start, placeholderStart)
        val nameStart = placeholderStart + PLACEHOLDER_START.length
        // The search for "}}" starts after "{{", so nameEnd is 5, the name is "v", the output
        // becomes "x=1", and start moves to 7 so the trailing ";" is copied by the next pass.
        val nameEnd = template.indexOf(PLACEHOLDER_END, startIndex = nameStart)
        if (nameEnd == -1) {
            throw IllegalArgumentException("Unterminated JavaScript placeholder at index $placeholderStart")
        }

        // The name is taken verbatim and not trimmed, so "{{ v }}" looks up " v " and throws
        // unless that exact key is present.
        val placeholderName = template.substring(nameStart, nameEnd)
        val value = placeholders[placeholderName]
            ?: throw IllegalArgumentException("Unknown JavaScript placeholder at index $placeholderStart: $placeholderName")

        result.append(value)
        // Scanning resumes after the closing braces in the template, so a value that itself
        // contains "{{" is never expanded again.
        start = nameEnd + PLACEHOLDER_END.length
    }

    return result.toString()
}

/** Escapes only what a single-quoted JavaScript raw-string literal needs. */
internal fun String.toJavaScriptPlaceholderValue(): String {
    val escaped = StringBuilder(length)
    // The loop works on UTF-16 chars, so surrogate pairs and other characters not listed below are
    // copied unchanged.
    for (character in this) {
        when (character) {
            '\\' -> escaped.append("\\\\")
            '\'' -> escaped.append("\\'")
            '\n' -> escaped.append("\\n")
            '\r' -> escaped.append("\\r")
            '\u2028' -> escaped.append("\\u2028")
            '\u2029' -> escaped.append("\\u2029")
            else -> escaped.append(character)
        }
    }
    return escaped.toString()
}

private const val PLACEHOLDER_START = "{{"
private const val PLACEHOLDER_END = "}}"
