package io.cloudx.sdk

/**
 * Log levels supported by CloudX SDK
 */
public enum class CloudXLogLevel(public val priority: Int) {
    /** Very detailed debug information, typically enabled only during development */
    VERBOSE(0),

    /** Debug information useful for development and troubleshooting */
    DEBUG(1),

    /** Informational messages about SDK operation */
    INFO(2),

    /** Warning messages about potential issues that don't prevent operation */
    WARN(3),

    /** Error messages about failures or exceptions that affect functionality */
    ERROR(4),

    /** Logging is disabled */
    NONE(5)
}
