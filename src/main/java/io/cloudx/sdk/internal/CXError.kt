/*
 * Implements CloudXError as a data class whose formattedMessage puts the code's name, its number
 * in parentheses, then the message.
 */
package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode

internal data class CXError(
    override val code: CloudXErrorCode,
    override val message: String,
    override val cause: Throwable?,
) : CloudXError {
    override val formattedMessage: String get() = "${code.name} (${code.code}): $message"
}
