package io.cloudx.sdk.internal.ads.banner

import android.os.SystemClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The banner's refresh clock: time counts only while auto-refresh is on and the banner is visible
 * (or the visibility check is bypassed, as after a failed load).
 */
internal class BannerSuspendableTimer(bannerVisibility: StateFlow<Boolean>) {
    private val bypassVisibility = MutableStateFlow(false)
    private val enabled = MutableStateFlow(true)
    private val running = combine(bannerVisibility, bypassVisibility, enabled) { visible, bypass, on ->
        (visible || bypass) && on
    }

    fun setBypassVisibilityCheck(bypass: Boolean) {
        bypassVisibility.value = bypass
    }

    fun resume() {
        enabled.value = true
    }

    fun pause() {
        enabled.value = false
    }

    fun isAutoRefreshEnabled(): Boolean = enabled.value

    fun destroy() = pause()

    /** Returns once [millis] of running time have passed. */
    suspend fun awaitTimeout(millis: Long) {
        var remaining = millis
        while (remaining > 0) {
            running.first { it }
            val start = SystemClock.uptimeMillis()
            withTimeoutOrNull(remaining) { running.first { !it } } ?: return
            remaining -= SystemClock.uptimeMillis() - start
        }
    }
}
