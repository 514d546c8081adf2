package io.cloudx.sdk.internal.renderer.vast

// [xmlName] is the VAST `event` attribute value; [fromXmlName] looks an event up by it.
internal enum class VastTrackingEvent(val xmlName: String) {
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    CLOSE_LINEAR("closeLinear"),
    PAUSE("pause"),
    RESUME("resume"),
    SKIP("skip"),
    MUTE("mute"),
    UNMUTE("unmute"),
    CREATIVE_VIEW("creativeView");

    companion object {
        /**
         * Built once from entries, and lookups are case-sensitive. associateBy keeps the last
         * entry for a key, so xmlName values must stay unique.
         */
        private val byXmlName: Map<String, VastTrackingEvent> = entries.associateBy { it.xmlName }
        fun fromXmlName(name: String): VastTrackingEvent? = byXmlName[name]
    }
}
