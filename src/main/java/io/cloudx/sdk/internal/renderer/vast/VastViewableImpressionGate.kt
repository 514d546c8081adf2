package io.cloudx.sdk.internal.renderer.vast

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

// Viewable-impression gate: emits on [qualified] once the ad has been visible for at least [dwell]
// of playback progress (not wall-clock time), or when playback completes while visible.
class VastViewableImpressionGate(private val dwell: Duration = 2.seconds) {

    /**
     * replay = 1 lets collectors that subscribe after qualification still receive the single
     * emission.
     */
    private val _qualified = MutableSharedFlow<Unit>(replay = 1)
    val qualified: SharedFlow<Unit> = _qualified.asSharedFlow()

    private var visible: Boolean = false
    private var accumulatedMs: Long = 0
    private var lastPositionMs: Long? = null
    private var fired: Boolean = false

    fun onVisibilityChanged(visibleEnough: Boolean) {
        // A repeated report of the same state keeps the current baseline.
        if (visibleEnough == visible) return
        visible = visibleEnough
        // Resuming from any off-screen period re-bases progress, so dwell isn't collected from a gap.
        lastPositionMs = null
    }

    fun onPlaybackProgress(position: Duration) {
        // Samples taken while hidden or after firing clear the baseline, so the next visible
        // sample starts fresh.
        if (fired || !visible) { lastPositionMs = null; return }
        val ms = position.inWholeMilliseconds
        val prev = lastPositionMs
        lastPositionMs = ms
        // The first sample after a reset only sets the baseline.
        if (prev == null) return
        // Only accrue plausible forward steps; non-positive or oversized steps are treated as seeks.
        val delta = ms - prev
        // With the default 2s dwell, samples every 500ms fire at 2000ms accrued. A 1500ms jump
        // adds nothing, and neither does a backward step.
        if (delta in 1..MAX_PROGRESS_STEP_MS) {
            accumulatedMs += delta
            if (accumulatedMs >= dwell.inWholeMilliseconds) fire()
        }
    }

    // Completing playback while visible qualifies regardless of the accumulated dwell.
    fun onCompletedWhileVisible() {
        if (visible) fire()
    }

    private fun fire() {
        if (fired) return
        fired = true
        _qualified.tryEmit(Unit)
    }

    private companion object {
        // Max plausible forward playback step between progress samples; larger = seek, excluded.
        const val MAX_PROGRESS_STEP_MS = 1_000L
    }
}
