package io.cloudx.sdk

/**
 * Interface for CloudX SDK loggers
 */
public interface CloudXLogger {
    /**
     * Log a verbose message
     */
    public fun v(message: String, throwable: Throwable? = null)

    /**
     * Log a debug message
     */
    public fun d(message: String, throwable: Throwable? = null)

    /**
     * Log an info message
     */
    public fun i(message: String, throwable: Throwable? = null)

    /**
     * Log a warning message
     */
    public fun w(message: String, throwable: Throwable? = null)

    /**
     * Log an error message
     */
    public fun e(message: String, throwable: Throwable? = null)
}
