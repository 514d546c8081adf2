package io.cloudx.sdk.internal.bid

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.json.JSONObject

/**
 * The constructor is private, so callers cannot build instances directly.
 */
data class PlayerConfig private constructor(
    val closeDelay: Duration,
    val skipDelay: Duration,
    val mutedByDefault: Boolean,
    val ctaText: String?,
    val orientation: String?,
    val decConfig: DoubleEndCardConfig?,
) {
    companion object {
        /**
         * Reads a bid's "playerConfig": closeDelay and skipDelay in seconds (a missing close delay
         * leaves the renderer's default, a missing skip delay is none), muted, ctaText,
         * orientation, and the end card under "dec" (appName, appIconUrl, ctaText, clickThrough).
         */
        internal fun fromJson(json: JSONObject): PlayerConfig = PlayerConfig(
            closeDelay = json.optSeconds("closeDelay") ?: Duration.INFINITE,
            skipDelay = json.optSeconds("skipDelay") ?: Duration.INFINITE,
            mutedByDefault = json.optBoolean("muted", false),
            ctaText = json.optStringOrNull("ctaText"),
            orientation = json.optStringOrNull("orientation"),
            decConfig = json.optJSONObject("dec")?.let {
                DoubleEndCardConfig(
                    appName = it.optStringOrNull("appName"),
                    appIconUrl = it.optStringOrNull("appIconUrl"),
                    ctaText = it.optStringOrNull("ctaText"),
                    clickThrough = it.optStringOrNull("clickThrough"),
                )
            },
        )

        private fun JSONObject.optSeconds(key: String): Duration? =
            if (has(key)) optDouble(key).takeIf { it.isFinite() && it >= 0 }?.seconds else null

        private fun JSONObject.optStringOrNull(key: String): String? = optString(key).takeIf { has(key) && it.isNotEmpty() }
    }
}
