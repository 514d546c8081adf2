/*
 * Shortcuts for wrapping a value or an error in a CXResult: extension functions for Kotlin callers
 * and, through the JvmName overloads, plain static calls for Java.
 */
@file:JvmName("CXResultKt")

package io.cloudx.sdk.internal.util

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError

fun <T> T.toSuccess(): CXResult<T> = CXResult.Success(this)

@JvmName("successOf")
fun <T> toSuccess(value: T): CXResult<T> = CXResult.Success(value)

fun CloudXError.toFailure(): CXResult.Failure = CXResult.Failure(this)

@JvmName("failureOf")
fun toFailure(error: CloudXError): CXResult.Failure = CXResult.Failure(error)

/**
 * A null message gives the code's description.
 */
fun CloudXErrorCode.toFailure(message: String? = null, cause: Throwable? = null): CXResult.Failure =
    CXResult.Failure(toCloudXError(message, cause))

/**
 * This shares the Java name failureOf with the CloudXError overload, and the parameter types tell
 * the two apart.
 */
@JvmName("failureOf")
fun toFailure(code: CloudXErrorCode, message: String? = null, cause: Throwable? = null): CXResult.Failure =
    code.toFailure(message, cause)
