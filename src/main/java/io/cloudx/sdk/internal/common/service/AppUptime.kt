package io.cloudx.sdk.internal.common.service

import android.os.Process
import android.os.SystemClock

object AppUptime {
    /** Android process start uptime (since boot). Fetched lazily. */
    private val baselineUptimeMs: Long by lazy { runCatching { Process.getStartUptimeMillis() }.getOrDefault(0L) }

    /** Android process start wall time (elapsedRealtime). Fetched lazily. */
    private val baselineElapsedMs: Long by lazy { runCatching { Process.getStartElapsedRealtime() }.getOrDefault(0L) }

    /**
     * Elapsed **monotonic** time since app (process) start, in **uptime** base.
     * - Uses Process.getStartUptimeMillis() as baseline.
     * - Does NOT advance during deep sleep.
     */
    fun millis(): Long = runCatching {
        val nowUptime = SystemClock.uptimeMillis()
        // If the baseline lookup failed it is 0, so this becomes uptime since boot. For example, a
        // baseline of 5_000 and a now of 65_000 give 60_000.
        val dt = nowUptime - baselineUptimeMs
        // Clamped so that a baseline later than now never yields a negative duration.
        if (dt < 0L) 0L else dt
    }.getOrDefault(0L) // if something weird happens, fail safe

    /**
     * Wall-time since process start, in **elapsedRealtime** base.
     * - Advances during deep sleep.
     * - Uses Process.getStartElapsedRealtime() as baseline.
     */
    fun wallMillis(): Long = runCatching {
        val nowElapsed = SystemClock.elapsedRealtime()
        // Same rules as millis(), but this clock counts deep sleep, so after a sleep it exceeds
        // millis().
        val dt = nowElapsed - baselineElapsedMs
        if (dt < 0L) 0L else dt
    }.getOrDefault(0L)
}
