package io.cloudx.sdk.internal.renderer.vast

import kotlin.time.Duration
import kotlinx.coroutines.delay

/**
 * Waits [timeout]; if the video has not completed by then, turns on
 * [VastContainerUiState.showCloseCountdown] in the container UI state.
 */
internal suspend fun VastFullscreenAd.runEscapeHatch(timeout: Duration) {
    delay(timeout)
    // If the video finished in time, the countdown stays hidden.
    if (!videoCompleted) {
        uiState.value = uiState.value.copy(showCloseCountdown = true)
    }
}
