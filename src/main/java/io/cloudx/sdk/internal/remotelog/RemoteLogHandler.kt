package io.cloudx.sdk.internal.remotelog

import io.cloudx.sdk.CloudXLogLevel
import io.cloudx.sdk.internal.CXLogHandler
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.telemetry.RemoteLogTelemetryTracker
import io.cloudx.sdk.internal.util.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration.Companion.seconds

/**
 * Remote log collection handler.
 *
 * Implements [CXLogHandler]. All filtering is done at the handler level;
 * entries that don't match the [RemoteLogConfig] criteria are silently discarded.
 */
internal class RemoteLogHandler(
    private val config: RemoteLogConfig,
    private val remoteLogTracker: RemoteLogTelemetryTracker,
    private val scope: CoroutineScope = ThreadUtils.createIOScope("RemoteLogHandler"),
) : CXLogHandler {

    /**
     * Volatile because the duration coroutine on the IO scope writes it while log() reads it on
     * whatever thread logs.
     */
    @Volatile internal var stopped: Boolean = false

    private val entryCount = AtomicInteger(0)
    private val logger = CXLogger.forComponent("RemoteLogHandler")

    @Volatile private var durationJob: Job? = null

    init {
        logger.i("Created: minLevel=${config.minLevel}, filters=${config.messageFilters}, " +
            "durationSeconds=${config.durationSeconds}, maxEntries=${config.maxEntries}")
    }

    /**
     * Determines if a raw [CXLogger.LogEntry] should be collected,
     * based on [CXLogger.LogEntry.level] and [CXLogger.LogEntry.message].
     *
     * Always excludes NONE level, entries below minLevel, and entries logged by the
     * remote log tracker itself.
     */
    private fun shouldCollect(entry: CXLogger.LogEntry): Boolean {
        if (entry.level == CloudXLogLevel.NONE) return false
        if (entry.level.priority < config.minLevel.priority) return false
        // Lines from the tracker itself are never re-collected, so tracking an entry cannot feed
        // back into another tracked entry.
        if (entry.message.startsWith("[RemoteLogTelemetryTracker]")) return false
        if (config.messageFilters.isNotEmpty()) {
            return config.messageFilters.any { filter ->
                entry.message.contains(filter, ignoreCase = true)
            }
        }
        return true
    }

    /**
     * Implements [CXLogHandler.log] — collects a log entry that passed [shouldCollect].
     * Checks stop flag and log entries cap before forwarding to [remoteLogTracker].
     */
    override fun log(entry: CXLogger.LogEntry) {
        // Early exits
        if (stopped) return
        if (!shouldCollect(entry)) return

        // The cap counts only entries that passed shouldCollect, so filtered-out entries never use
        // it up. With maxEntries = 3, entries 1 to 3 are tracked and the 4th is dropped and sets
        // stopped. With maxEntries = 0, the first matching entry stops collection. Hitting the cap
        // only sets the flag; the tracker stays started until stop().
        config.maxEntries?.let { max ->
            if (entryCount.incrementAndGet() > max) {
                stopped = true
                return
            }
        }

        remoteLogTracker.trackLogEntry(
            entry.level.toWireString(),
            entry.message,
            entry.timestamp,
            entry.throwable?.toString(),
        )
    }

    /** Implements [CXLogHandler.onAdded] — starts the tracker, arms duration timer. */
    override fun onAdded() {
        remoteLogTracker.start()

        // The timer is armed only when durationSeconds is set. On expiry it only flips the flag;
        // the tracker is stopped later by stop() or onRemoved().
        config.durationSeconds?.let { durationSeconds ->
            durationJob = scope.launch {
                delay(durationSeconds.seconds)
                stopped = true
            }
        }
    }

    /** Implements [CXLogHandler.onRemoved] — stops collection. */
    override fun onRemoved() {
        stop()
    }

    /** Stops collection immediately, cancels the duration timer and stops the tracker. */
    fun stop() {
        stopped = true
        // Cancelling ends the pending delay early instead of leaving it running in the scope after
        // collection has already stopped.
        durationJob?.cancel()
        durationJob = null
        remoteLogTracker.stop()
    }

    /**
     * VERBOSE folds into DEBUG and WARN is sent as "WARNING".
     */
    private fun CloudXLogLevel.toWireString(): String = when (this) {
        CloudXLogLevel.VERBOSE, CloudXLogLevel.DEBUG -> "DEBUG"
        CloudXLogLevel.INFO -> "INFO"
        CloudXLogLevel.WARN -> "WARNING"
        CloudXLogLevel.ERROR -> "ERROR"
        CloudXLogLevel.NONE -> "DEBUG" // unreachable in practice
    }

}
