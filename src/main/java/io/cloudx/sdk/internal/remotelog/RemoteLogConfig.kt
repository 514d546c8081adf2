package io.cloudx.sdk.internal.remotelog

import io.cloudx.sdk.CloudXLogLevel

/**
 * User-specified configuration for a remote log collection session.
 *
 * Controls what the [RemoteLogHandler] captures and when it stops.
 * Collection only stops on an explicit stop or on the limits set in this config.
 */
internal data class RemoteLogConfig(

    /**
     * Minimum log level. Only capture logs at or above this priority.
     */
    val minLevel: CloudXLogLevel,

    /**
     * Optional filters on log entry message content.
     * Only register logs whose message contains at least one of these strings (case-insensitive).
     */
    val messageFilters: List<String> = emptyList(),

    /**
     * Max seconds to keep collecting from the moment [RemoteLogHandler.onAdded] is called.
     * When reached, the handler stops collecting but stays registered until removed.
     * Null — no time-based cap.
     */
    val durationSeconds: Long? = null,

    /**
     * Maximum number of log entries to collect before auto-stopping.
     * Null — unlimited (stops only on stop() or duration limit).
     */
    val maxEntries: Int? = null,
)
