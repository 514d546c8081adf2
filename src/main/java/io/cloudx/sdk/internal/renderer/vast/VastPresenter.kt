package io.cloudx.sdk.internal.renderer.vast

import android.content.Context

internal interface VastPresenter {
    /**
     * Returns once the presentation is over; a failure to present is thrown.
     */
    suspend fun present(
        context: Context,
        presentation: VastPresentation,
    )
}
