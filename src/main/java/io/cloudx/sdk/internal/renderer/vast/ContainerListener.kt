package io.cloudx.sdk.internal.renderer.vast

import com.iab.omid.library.cloudxio.adsession.FriendlyObstructionPurpose

/**
 * SDK-side presentation listener.
 *
 * Routes skip / close / click callbacks from the presentation container to the ad,
 * registers the overlay controls as OMID friendly obstructions and reports visibility.
 */
internal class ContainerListener(private val ad: VastFullscreenAd) : VastPresentation.Listener {

    override fun onControlsReady(controls: VastOverlayControls) {
        // Without an OMID session there is nothing to register, so this returns early.
        val session = ad.omidSession ?: return
        // Clears earlier registrations so that a repeated controls callback does not register the
        // same views twice.
        session.removeAllFriendlyObstructions()
        session.addFriendlyObstruction(
            controls.close, FriendlyObstructionPurpose.CLOSE_AD, "SDK close button",
        )
        session.addFriendlyObstruction(
            controls.countdown, FriendlyObstructionPurpose.VIDEO_CONTROLS, "SDK countdown",
        )
        session.addFriendlyObstruction(
            controls.skip, FriendlyObstructionPurpose.VIDEO_CONTROLS, "SDK skip button",
        )
        // The CTA button is optional.
        controls.cta?.let {
            session.addFriendlyObstruction(it, FriendlyObstructionPurpose.OTHER, "SDK CTA")
        }
        session.addFriendlyObstruction(
            controls.videoTapCatcher, FriendlyObstructionPurpose.OTHER, "SDK video tap surface",
        )
        session.addFriendlyObstruction(
            controls.endCardTapCatcher, FriendlyObstructionPurpose.OTHER, "SDK end-card tap surface",
        )
    }

    override fun onVideoClick() = ad.openLinearClickThrough()

    override fun onCtaClick() = ad.openLinearClickThrough()

    override fun onSkip() {
        // Skip is ignored unless the ad is visible, and does nothing once end cards are showing.
        if (ad.phase != VastFullscreenAd.Phase.VISIBLE) return
        if (!ad.endCardsPresented) {
            ad.coordinator?.fireSkip()
            // Stops the pending escape-hatch job once the video has been skipped.
            ad.escapeHatchJob?.cancel()
            ad.presentEndCards(dismissIfEmpty = true)
        }
    }

    override fun onClose() {
        if (ad.phase != VastFullscreenAd.Phase.VISIBLE) return
        // The close event fires only during the video; on an end card, close just advances.
        if (!ad.endCardsPresented) {
            ad.coordinator?.fireClose()
        }
        // Advance to the next end card, if there is one.
        val controller = ad.endCardController
        // On card 0, card 1 is shown if it exists; otherwise the player closes.
        if (controller != null && controller.cardAt(ad.endCardIndex + 1) != null) {
            ad.showEndCard(ad.endCardIndex + 1)
        } else {
            // No end card chain left; dismiss the whole player.
            ad.dismissContainer()
        }
    }

    override fun onEndCardClick() {
        // Opens only the shown card's click-through; a card with no URL ignores the click.
        val card = ad.endCardController?.cardAt(ad.endCardIndex) ?: return
        val url = card.clickThroughUrl ?: return
        // Fires the shown card's click trackings.
        ad.openClickThrough(url) {
            ad.eventTracker.fireClickTrackings(card.clickTrackingUrls, ad.clickMacros())
        }
    }

    override fun onVisible() {
        ad.onAdVisible()
    }
}
