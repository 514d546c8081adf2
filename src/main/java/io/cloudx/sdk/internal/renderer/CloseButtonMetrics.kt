package io.cloudx.sdk.internal.renderer

import kotlin.math.roundToInt

/**
 * Pure geometry for [CloseButton].
 */
internal object CloseButtonMetrics {

    /** Visual ("✕") button diameter. */
    const val VISUAL_DIAMETER_DP = 40

    /**
     * Tap target diameter — the button view frame (visual + 5dp inset on each side).
     */
    const val TAP_TARGET_DP = 50

    /** Tap-target edge length in pixels for [density]. */
    fun sizePx(density: Float): Int = (TAP_TARGET_DP * density).roundToInt()

    /** Inset (padding from tap-target edge to visual disc) in pixels for [density]. */
    fun insetPx(density: Float): Int =
        ((TAP_TARGET_DP - VISUAL_DIAMETER_DP) / 2f * density).roundToInt()
}
