package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXLogLevel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's log: each entry goes to every handler, logcat's always, others (remote logs) as
 * initialization adds them. An entry's message starts with its component in brackets, so that a
 * handler that sends only the message still tells where it came from.
 */
internal object CXLogger {

    data class LogEntry(
        val level: CloudXLogLevel,
        val tag: String,
        val message: String,
        val throwable: Throwable?,
        val timestamp: Long,
    )

    private val handlers = CopyOnWriteArrayList<CXLogHandler>(listOf(LogcatHandler))

    fun forComponent(component: String): ScopedLogger = ScopedLogger(component)

    fun forAdUnit(component: String, adUnitId: String): ScopedLogger = ScopedLogger(component, adUnitId)

    fun addHandler(handler: CXLogHandler) {
        handlers.add(handler)
        handler.onAdded()
    }

    /**
     * Removes every handler but logcat's.
     */
    fun resetHandlers() {
        for (handler in handlers) {
            if (handler !== LogcatHandler && handlers.remove(handler)) handler.onRemoved()
        }
    }

    /**
     * False when no entry would reach anyone, so callers can skip building costly messages.
     */
    fun isLoggingEnabled(): Boolean = LogcatHandler.minLevel != CloudXLogLevel.NONE || handlers.size > 1

    fun v(tag: String, message: String, throwable: Throwable? = null) = log(CloudXLogLevel.VERBOSE, tag, message, throwable)

    fun d(tag: String, message: String, throwable: Throwable? = null) = log(CloudXLogLevel.DEBUG, tag, message, throwable)

    fun i(tag: String, message: String, throwable: Throwable? = null) = log(CloudXLogLevel.INFO, tag, message, throwable)

    fun w(tag: String, message: String, throwable: Throwable? = null) = log(CloudXLogLevel.WARN, tag, message, throwable)

    fun e(tag: String, message: String, throwable: Throwable? = null) = log(CloudXLogLevel.ERROR, tag, message, throwable)

    private fun log(level: CloudXLogLevel, tag: String, message: String, throwable: Throwable?) {
        if (!isLoggingEnabled()) return
        val entry = LogEntry(level, tag, "[$tag] $message", throwable, System.currentTimeMillis())
        for (handler in handlers) handler.log(entry)
    }
}
