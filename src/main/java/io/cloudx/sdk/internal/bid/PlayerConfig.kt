package io.cloudx.sdk.internal.bid

import kotlin.time.Duration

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
)
