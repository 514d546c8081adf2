package io.cloudx.sdk

/**
 * Result of SDK initialization.
 *
 * Contains either success configuration or error details.
 */
public sealed interface CloudXInitializationResult {
    /**
     * Data classes, so two results are equal when they wrap equal values.
     */
    public data class Success(val configuration: CloudXSdkConfiguration) : CloudXInitializationResult

    public data class Failure(val error: CloudXError) : CloudXInitializationResult
}
