package io.cloudx.sdk.internal.renderer

/**
 * CreativeType is used to differentiate creative formats
 */
enum class CreativeType {
    HTML, VAST;

    companion object {
        /**
         * MRAID and STATIC content is html for both of them
         *
         * @param value html, mraid, static or vast
         * @return CreativeType, or null if the value is unknown
         */
        fun from(value: String): CreativeType? {
            // Matching ignores case, so "mraid", "Static" and "html" all give HTML; any unlisted
            // value gives null.
            return when (value.uppercase()) {
                "HTML", "MRAID", "STATIC" -> HTML
                "VAST" -> VAST
                else -> null
            }
        }
    }
}
