package io.cloudx.sdk.internal.bid

/**
 * The end card shown after a video ad: the advertised app and where its button leads.
 */
data class DoubleEndCardConfig(
    val appName: String?,
    val appIconUrl: String?,
    val ctaText: String?,
    val clickThrough: String?,
)
