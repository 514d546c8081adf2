/*
 * Maps the integer media type on a bid's markup to an enum entry.
 */
package io.cloudx.sdk.internal.bid

// OpenRTB markup media type
enum class OpenRtbMarkupType(val value: Int) {
    Banner(1), Video(2), Audio(3), Native(4)
    ;

    companion object {
        /**
         * Null or unmatched values return null instead of throwing.
         */
        fun from(value: Int?): OpenRtbMarkupType? = entries.firstOrNull { it.value == value }
    }
}
