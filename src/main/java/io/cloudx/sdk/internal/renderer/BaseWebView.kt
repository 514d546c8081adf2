package io.cloudx.sdk.internal.renderer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Base WebView for all renderers. Delays the actual destroy to let OMID flush.
 */
internal open class BaseWebView(context: Context) : WebView(context.applicationContext) {

    /** Delay before the underlying WebView is destroyed, letting OMID flush. */
    open val omidFlushDelayMs: Long = DEFAULT_OMID_FLUSH_DELAY_MS

    private var destroyScheduled = false

    /** Whether [destroy] has been called. */
    protected val isDestroyScheduled: Boolean get() = destroyScheduled

    /** The settings every ad web view runs under. */
    @SuppressLint("SetJavaScriptEnabled")
    protected fun applyAdSettings() {
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        settings.apply {
            setSupportZoom(false)
            // JavaScript is required for the MRAID runtime and the bridge.
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = false
            domStorageEnabled = true
            // The creative gets no access to local files or content providers.
            allowFileAccess = false
            allowContentAccess = false
            // Lets creatives start media without a tap.
            mediaPlaybackRequiresUserGesture = false
        }
    }

    override fun destroy() {
        // destroy() may be called more than once, and this guard ensures only one delayed
        // super.destroy() is posted.
        if (destroyScheduled) return
        destroyScheduled = true
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        // The view is already detached, and the real destroy runs on the main thread after
        // omidFlushDelayMs (1000 ms by default).
        Handler(Looper.getMainLooper()).postDelayed({ super.destroy() }, omidFlushDelayMs)
    }

    companion object {
        const val DEFAULT_OMID_FLUSH_DELAY_MS = 1000L

        /** Longer delay for fullscreen. */
        const val FULLSCREEN_OMID_FLUSH_DELAY_MS = 3000L
    }
}
