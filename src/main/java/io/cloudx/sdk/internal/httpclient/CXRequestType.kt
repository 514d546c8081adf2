/*
 * Names the three kinds of request that MetricsEventListener maps to telemetry metrics.
 */
package io.cloudx.sdk.internal.httpclient

internal enum class CXRequestType {
    CONFIG, BID, ARBITER
}
