package io.cloudx.sdk.internal.renderer.vast

/**
 * Dismisses the currently shown ad through [VastAdActivity.Companion.dismissCurrent].
 */
internal class DismissCurrentAction(private val companion: VastAdActivity.Companion = VastAdActivity) {

    /**
     * Passes through the Boolean that dismissCurrent returns, unchanged.
     */
    operator fun invoke(): Boolean = companion.dismissCurrent()
}
