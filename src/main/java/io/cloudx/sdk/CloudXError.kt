package io.cloudx.sdk

/**
 * An error the SDK reports: what kind it is, what happened and, when one was caught, its cause.
 * Made with the CloudXError(...) function of CloudXErrorKt.
 */
interface CloudXError {
    val code: CloudXErrorCode
    val message: String
    val cause: Throwable?

    /**
     * The code's name and number with the message, for logs.
     */
    val formattedMessage: String
}
