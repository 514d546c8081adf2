package io.cloudx.sdk.internal.renderer.vast

import android.view.View

/** What the VAST container shows over the video and its end cards. */
internal data class VastContainerUiState(
    val showCloseCountdown: Boolean = false,
    val showCta: Boolean = false,
    val videoClickable: Boolean = false,
    val interstitialDismissible: Boolean = false,
    val showClickableCta: Boolean = false,
    val remainingSeconds: Int? = null,
    val progressFraction: Float = 1f,
    val skippable: Boolean = false,
)

/** The container's views over the ad, registered as OMID friendly obstructions. */
internal class VastOverlayControls(
    val close: View,
    val countdown: View,
    val skip: View,
    val cta: View?,
    val videoTapCatcher: View,
    val endCardTapCatcher: View,
)
