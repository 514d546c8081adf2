package io.cloudx.sdk.internal.common

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Watches how much of [view] is on screen, sampling it on [scope] (a main-thread scope) until
 * [destroy]. An ad is viewable while at least half of it shows; its impression qualifies once it
 * has been viewable for a second without a break.
 */
class ViewabilityTracker(private val view: View, scope: CoroutineScope) {

    private val exposureState = MutableStateFlow(ViewExposure.none)
    private val qualified = MutableSharedFlow<Unit>(replay = 1)
    private val job: Job = scope.launch { sample() }

    val exposure: Flow<ViewExposure> = exposureState

    val isViewable: Flow<Boolean> = exposureState.map { it.exposedPercentage >= VIEWABLE_PERCENT }.distinctUntilChanged()

    /** Emits once, when the impression qualifies. */
    val qualifiedImpression: Flow<Unit> = qualified

    private suspend fun sample() {
        var viewableSince = -1L
        while (true) {
            val exposure = measure()
            exposureState.value = exposure
            val now = SystemClock.uptimeMillis()
            viewableSince = when {
                exposure.exposedPercentage < VIEWABLE_PERCENT -> -1L
                viewableSince < 0 -> now
                else -> viewableSince
            }
            if (viewableSince >= 0 && now - viewableSince >= IMPRESSION_DWELL_MS && qualified.replayCache.isEmpty()) {
                qualified.tryEmit(Unit)
            }
            delay(SAMPLE_INTERVAL_MS)
        }
    }

    private fun measure(): ViewExposure {
        val area = view.width.toLong() * view.height
        val visible = Rect()
        // A stopped activity's window is hidden, so isShown also covers the app in the background.
        if (area <= 0 || !view.isAttachedToWindow || !view.isShown || !view.getLocalVisibleRect(visible)) {
            return ViewExposure.none
        }
        val percent = (visible.width().toLong() * visible.height() * 100f / area).coerceIn(0f, 100f)
        return ViewExposure(percent, ViewExposureRectangle(visible.left, visible.top, visible.width(), visible.height()))
    }

    fun destroy() {
        job.cancel()
        exposureState.value = ViewExposure.none
    }

    private companion object {
        const val VIEWABLE_PERCENT = 50f
        const val IMPRESSION_DWELL_MS = 1_000L
        const val SAMPLE_INTERVAL_MS = 200L
    }
}

fun View.createViewabilityTracker(scope: CoroutineScope): ViewabilityTracker = ViewabilityTracker(this, scope)
