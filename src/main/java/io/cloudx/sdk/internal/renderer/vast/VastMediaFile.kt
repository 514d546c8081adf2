package io.cloudx.sdk.internal.renderer.vast

/**
 * One media file parsed out of a VAST response: its URL plus its MIME type,
 * pixel dimensions and, when given, its bitrate.
 */
internal data class VastMediaFile(
    val url: String,
    val mimeType: String,
    val widthPx: Int,
    val heightPx: Int,
    val bitrateKbps: Int?,
)
