package io.cloudx.sdk.internal

import android.util.Log
import io.cloudx.sdk.CloudXLogLevel

/**
 * Default [CXLogHandler] that forwards log entries to Android logcat.
 *
 * Filtering is performed here (handler self-filters): entries below [minLevel] are dropped.
 *
 * The minimum level defaults to [CloudXLogLevel.NONE] (OFF) so no log messages are emitted until
 * the level is raised.
 */
internal object LogcatHandler : CXLogHandler {

    /**
     * Runtime minimum log level for logcat output.
     */
    @Volatile
    var minLevel: CloudXLogLevel = CloudXLogLevel.NONE

    /**
     * minLevel is volatile and read once per entry, so a level set from another thread applies
     * from the next entry on.
     */
    override fun log(entry: CXLogger.LogEntry) {
        // Use priority comparison so every level is filterable, including NONE which blocks everything.
        if (entry.level.priority < minLevel.priority) return

        // The when must stay exhaustive over CloudXLogLevel; a NONE-level entry that passes the
        // filter is discarded here.
        when (entry.level) {
            // A null throwable logs the message without a stack trace.
            CloudXLogLevel.VERBOSE -> Log.v(entry.tag, entry.message, entry.throwable)
            CloudXLogLevel.DEBUG -> Log.d(entry.tag, entry.message, entry.throwable)
            CloudXLogLevel.INFO -> Log.i(entry.tag, entry.message, entry.throwable)
            CloudXLogLevel.WARN -> Log.w(entry.tag, entry.message, entry.throwable)
            CloudXLogLevel.ERROR -> Log.e(entry.tag, entry.message, entry.throwable)
            CloudXLogLevel.NONE -> {} // Never log
        }
    }
}
