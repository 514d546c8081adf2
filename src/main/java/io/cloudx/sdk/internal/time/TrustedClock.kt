package io.cloudx.sdk.internal.time

import android.os.SystemClock

/**
 * Wall-clock time as the server tells it: after [sync], the server's time plus what the device's
 * monotonic clock has counted since; before, the device's own clock.
 */
internal class TrustedClock {

    @Volatile
    private var anchor: Pair<Long, Long>? = null

    fun sync(serverTimeMs: Long) {
        anchor = serverTimeMs to SystemClock.elapsedRealtime()
    }

    fun now(): Long {
        val (serverTimeMs, elapsedAtSync) = anchor ?: return System.currentTimeMillis()
        return serverTimeMs + (SystemClock.elapsedRealtime() - elapsedAtSync)
    }
}
