/*
 * Helpers that build a CloudXError as a CXError, either from an error code with its description as
 * the default message, or from a Throwable wrapped as INTERNAL_ERROR.
 */
@file:JvmName("CloudXErrorKt")

package io.cloudx.sdk

import io.cloudx.sdk.internal.CXError

@JvmOverloads
public fun CloudXError(
    code: CloudXErrorCode,
    message: String = code.description,
    cause: Throwable? = null,
): CloudXError = CXError(code = code, message = message, cause = cause)

/**
 * When the throwable has no message, the template produces the text "Internal error: null".
 */
public fun Throwable.toCloudXError(): CloudXError = CloudXError(
    code = CloudXErrorCode.INTERNAL_ERROR,
    message = "Internal error: $message",
    cause = this,
)

@JvmOverloads
public fun CloudXErrorCode.toCloudXError(
    message: String? = null,
    cause: Throwable? = null,
): CloudXError = CloudXError(
    code = this,
    message = message ?: description,
    cause = cause,
)
