package io.cloudx.sdk.internal.renderer

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView

/** When the user last touched a renderer's web view (uptime ms; 0 when never). */
internal class RendererTouchTracker {
    @Volatile
    private var lastTouchMs = 0L

    fun onTouch() {
        lastTouchMs = SystemClock.uptimeMillis()
    }

    fun wasTouched(): Boolean = lastTouchMs > 0L

    fun lastTouchAtMs(): Long = lastTouchMs

    fun millisSinceLastTouch(): Long? =
        lastTouchMs.takeIf { it > 0L }?.let { (SystemClock.uptimeMillis() - it).coerceAtLeast(0L) }
}

/** Records each touch down on [webView] in [tracker]; the touch still reaches the page. */
@SuppressLint("ClickableViewAccessibility")
internal fun installRendererTouchTracking(webView: WebView, tracker: RendererTouchTracker) {
    webView.setOnTouchListener { _, event ->
        if (event.actionMasked == MotionEvent.ACTION_DOWN) tracker.onTouch()
        false
    }
}
