/*
 * Presents a VAST ad by handing the context and presentation to the VastAdActivity companion's
 * show, returning when that call returns.
 */
package io.cloudx.sdk.internal.renderer.vast

import android.content.Context

/**
 * [VastPresenter] that delegates to [VastAdActivity.Companion.show].
 */
internal class VastPresenterAdapter(
    private val companion: VastAdActivity.Companion = VastAdActivity,
) : VastPresenter {

    override suspend fun present(context: Context, presentation: VastPresentation) {
        companion.show(context, presentation)
    }
}
