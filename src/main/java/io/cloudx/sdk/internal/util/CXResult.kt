package io.cloudx.sdk.internal.util

import io.cloudx.sdk.CloudXError

/**
 * The outcome of an SDK operation: a value, or the error that stopped it.
 */
sealed class CXResult<out T> {
    data class Success<out T>(val value: T) : CXResult<T>()

    data class Failure(val error: CloudXError) : CXResult<Nothing>()

    val isSuccess: Boolean get() = this is Success

    fun successOrNull(): T? = (this as? Success)?.value

    fun failureOrNull(): CloudXError? = (this as? Failure)?.error

    /**
     * The value; throws when called on a failure.
     */
    fun requireSuccess(): T = when (this) {
        is Success -> value
        is Failure -> throw IllegalStateException("requireSuccess on failure: ${error.formattedMessage}", error.cause)
    }
}
