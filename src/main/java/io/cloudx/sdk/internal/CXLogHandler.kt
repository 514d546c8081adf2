package io.cloudx.sdk.internal

/**
 * Takes each entry the SDK logs; [CXLogger] tells it when it is added and removed.
 */
internal interface CXLogHandler {
    fun log(entry: CXLogger.LogEntry)
    fun onAdded() {}
    fun onRemoved() {}
}
