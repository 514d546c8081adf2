/*
 * Sends every level's message to the shared CXLogger under one fixed tag, the component name, and
 * passes the throwable through unchanged.
 */
package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXLogger

/**
 * Lightweight scoped logger bound to a logical [component] name and optional [adUnitId].
 */
internal class ScopedLogger(
    private val component: String,
    private val adUnitId: String? = null
) : CloudXLogger {

    /**
     * With adUnitId "abc", "loaded" becomes "[abc] loaded"; a null id leaves the text as is, but
     * an empty id still adds "[] ".
     */
    private fun format(message: String): String =
        if (adUnitId != null) "[$adUnitId] $message" else message

    override fun v(message: String, throwable: Throwable?) =
        CXLogger.v(component, format(message), throwable)

    override fun d(message: String, throwable: Throwable?) =
        CXLogger.d(component, format(message), throwable)

    override fun i(message: String, throwable: Throwable?) =
        CXLogger.i(component, format(message), throwable)

    override fun w(message: String, throwable: Throwable?) =
        CXLogger.w(component, format(message), throwable)

    override fun e(message: String, throwable: Throwable?) =
        CXLogger.e(component, format(message), throwable)

    fun isLoggingEnabled(): Boolean = CXLogger.isLoggingEnabled()
}
