package io.cloudx.sdk.internal.common.service

import android.os.SystemClock

/**
 * The clocks the SDK reads, in one place so that they can be replaced.
 */
internal class TimeProviderService {
    fun uptimeMillis(): Long = SystemClock.uptimeMillis()

    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    fun currentTime(): Long = System.currentTimeMillis()
}
