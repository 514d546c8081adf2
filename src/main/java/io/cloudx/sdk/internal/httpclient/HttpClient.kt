package io.cloudx.sdk.internal.httpclient

import io.cloudx.sdk.CloudXLogLevel
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.LogcatHandler
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.logging.HttpLoggingInterceptor

internal fun createLoggingInterceptor(): HttpLoggingInterceptor {
    val logging = HttpLoggingInterceptor { message ->
        CXLogger.d("CloudXHttpClient", message)
    }

    // Set redact headers to prevent logging of sensitive information
    logging.redactHeader("Authorization")

    // Set the logging level based on the configured minimum log level
    logging.level = if (LogcatHandler.minLevel == CloudXLogLevel.NONE) {
        HttpLoggingInterceptor.Level.NONE
    } else {
        HttpLoggingInterceptor.Level.BODY
    }

    return logging
}

/**
 * Returns null instead of throwing when the string does not parse.
 */
internal fun String.toHttpHostOrNull(): String? {
    val url: HttpUrl? = try {
        toHttpUrl()
    } catch (e: IllegalArgumentException) {
        null
    }
    return url?.host
}
