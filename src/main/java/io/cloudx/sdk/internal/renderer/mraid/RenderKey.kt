/*
 * Bundles placement type, inline-video support, dp size, advertising ID, flags and app ID into one
 * value compared field by field.
 */
package io.cloudx.sdk.internal.renderer.mraid

internal data class RenderKey(
    val placementType: MraidPlacementType,
    val supportsInlineVideo: Boolean,
    val widthDp: Int,
    val heightDp: Int,
    val advertisingId: String,
    val lat: Boolean,
    val rendererDebug: Boolean,
    val appId: String,
)
