/*
 * Installs a process-wide uncaught-exception handler that caches a crash only when one of its
 * stack frames falls under a known ad-network package prefix, and later sends the cached crash
 * through sendPendingCrash. The new handler is built around whatever default handler was already
 * set. Both caching and sending go through CrashTelemetryTracker, with any exception they throw
 * swallowed.
 */
package io.cloudx.sdk.internal.tracker.crash

import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.sdkPackagePrefix
import io.cloudx.sdk.internal.telemetry.CrashTelemetryTracker

internal class CrashReportingService(
    private val crashTelemetryTracker: CrashTelemetryTracker,
) {
    fun registerSdkCrashHandler() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Returning early when the default handler is already an SdkCrashHandler keeps repeated
        // calls from stacking wrappers.
        if (current is SdkCrashHandler) return

        val next = SdkCrashHandler(current) { _, throwable ->
            if (isSdkRelatedCrash(throwable)) {
                val errorDescription = throwable.message ?: "Unknown error"
                val stacktrace = throwable.stackTraceToString()
                runCatching {
                    crashTelemetryTracker.cacheCrash(errorDescription, stacktrace)
                }
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(next)
    }

    fun sendPendingCrash() {
        runCatching {
            crashTelemetryTracker.sendPendingCrash()
        }
    }

    // A crash counts as SDK-related if any stack frame belongs to a known ad network package.
    private fun isSdkRelatedCrash(throwable: Throwable): Boolean {
        val stackTrace = throwable.stackTrace
        return stackTrace.any { stackTraceElement ->
            crashPackagePrefixes.any { packagePrefix ->
                stackTraceElement.className.startsWith(packagePrefix)
            }
        }
    }
    companion object {
        /**
         * Built once on first use; ad networks whose sdkPackagePrefix is null are dropped.
         */
        private val crashPackagePrefixes by lazy {
            AdNetwork.entries.mapNotNull { it.sdkPackagePrefix() }
        }
    }
}
