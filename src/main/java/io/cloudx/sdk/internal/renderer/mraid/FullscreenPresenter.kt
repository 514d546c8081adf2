package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import kotlin.time.Duration

/** Shows an MRAID web view full screen and returns once it is gone. */
internal interface FullscreenPresenter {
    suspend fun present(context: Context, view: MraidWebView, closeDelay: Duration, onVisible: () -> Unit)
}
