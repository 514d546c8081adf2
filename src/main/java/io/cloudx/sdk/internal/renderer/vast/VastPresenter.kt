package io.cloudx.sdk.internal.renderer.vast

import android.content.Context

interface VastPresenter {
    /**
     * Failures come back in the returned Result as a CloudXException.
     */
    suspend fun present(
        context: Context,
        presentation: VastPresentation,
    ): Result<Unit, CloudXException>
}
