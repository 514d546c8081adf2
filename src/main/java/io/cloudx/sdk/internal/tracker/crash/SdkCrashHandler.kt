package io.cloudx.sdk.internal.tracker.crash

/**
 * Sees each uncaught exception first, then hands it to the handler that was there before.
 */
internal class SdkCrashHandler(
    private val previous: Thread.UncaughtExceptionHandler?,
    private val onCrash: (Thread, Throwable) -> Unit,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching { onCrash(thread, throwable) }
        previous?.uncaughtException(thread, throwable)
    }
}
