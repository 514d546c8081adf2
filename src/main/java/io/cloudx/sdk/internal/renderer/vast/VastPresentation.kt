package io.cloudx.sdk.internal.renderer.vast

import kotlinx.coroutines.flow.StateFlow

// Everything a presenter needs to show a VAST video ad and report user interaction back.
internal class VastPresentation(
    val webView: VastWebView,
    val ctaText: String?,
    val orientation: String?,
    val uiState: StateFlow<VastContainerUiState>,
    val listener: Listener,
) {
    /**
     * The presenter reports these events back. End-card clicks, skip and close each have their own
     * callback rather than sharing one.
     */
    interface Listener {
        fun onControlsReady(controls: VastOverlayControls)
        fun onVideoClick()
        fun onCtaClick()

        // End-card clicks are reported separately from CTA clicks.
        fun onEndCardClick()

        fun onVisible()

        fun onSkip()

        fun onClose()
    }
}
