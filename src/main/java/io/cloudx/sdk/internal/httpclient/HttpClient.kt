package io.cloudx.sdk.internal.httpclient

import io.cloudx.sdk.CloudXLogLevel
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.LogcatHandler
import java.util.TreeSet
import unnamed.kh2
import unnamed.oj2
import unnamed.pj2

internal fun createLoggingInterceptor(): kh2 {
    val logging = kh2 { message ->
        CXLogger.d("CloudXHttpClient", message)
    }

    // Set redact headers to prevent logging of sensitive information
    val redacted = TreeSet<String>(String.CASE_INSENSITIVE_ORDER)
    logging.a.toCollection(redacted)
    redacted.add("Authorization")
    logging.a = redacted

    // Set the logging level based on the configured minimum log level
    logging.b = if (LogcatHandler.minLevel == CloudXLogLevel.NONE) {
        1
    } else {
        4
    }

    return logging
}

/**
 * Returns null instead of throwing when the string does not parse.
 */
internal fun String.toHttpHostOrNull(): String? {
    val url: pj2? = try {
        val builder = oj2()
        builder.d(this, null)
        builder.a()
    } catch (e: IllegalArgumentException) {
        null
    }
    return url?.d
}
