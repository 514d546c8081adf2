/*
 * Tracks one MRAID full-screen ad's timeline for telemetry. Calls are expected in order: load
 * started, optional show and ready, visibility, then end or failure. State is plain fields with no
 * locking.
 */
package io.cloudx.sdk.internal.renderer.mraid

import android.os.SystemClock
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Telemetry of one MRAID full-screen ad's timeline: how long the creative took to say it is
 * ready, and whether a shown ad stayed without one (no ready, no impression) past the close delay.
 */
internal class MraidFullscreenWatchdog(
    private val scope: CoroutineScope,
    private val closeButtonDelay: Duration,
    private val telemetry: RendererTelemetry,
) {
    /**
     * Stays 0 until onLoadStarted runs, and is the base of the ready latency.
     */
    private var loadStartedAt = 0L
    private var ready = false
    private var impression = false
    private var stallJob: Job? = null

    fun onLoadStarted() {
        loadStartedAt = SystemClock.uptimeMillis()
    }

    fun onLoadFailed() = destroy()

    /**
     * Only the first ready is reported. For example, load at 1000 ms and ready at 1450 ms report
     * 450, labelled by whether show had already been called.
     */
    fun onMraidReady(showCalled: Boolean) {
        if (ready) return
        ready = true
        telemetry.track(
            "renderer_mraid_ready_ms",
            if (showCalled) "after_show" else "before_show",
            value = (SystemClock.uptimeMillis() - loadStartedAt).coerceAtLeast(0L),
        )
    }

    fun onShowCalled() {
        if (!ready) telemetry.track("renderer_mraid_show_before_ready")
    }

    /**
     * The impression flag sticks once true, and each visibility restarts the stall timer. After
     * one close delay with the ad still shown, a missing ready or impression is counted.
     */
    fun onAdVisible(impressionFired: Boolean) {
        impression = impression || impressionFired
        stallJob?.cancel()
        stallJob = scope.launch {
            delay(closeButtonDelay)
            if (!ready) telemetry.track("renderer_mraid_ready_stall")
            if (!impression) telemetry.track("renderer_impression_stall")
        }
    }

    fun onImpression() {
        impression = true
    }

    fun onPresentationEnded() = destroy()

    /**
     * Only the pending stall check is cancelled, and the ready and impression flags keep their
     * values.
     */
    fun destroy() {
        stallJob?.cancel()
        stallJob = null
    }
}
