package io.cloudx.sdk.internal.telemetry

/**
 * Remote log batches go out as metrics batches do: one JSON object posted to the endpoint.
 */
internal typealias RemoteLogTelemetryApi = MetricsTelemetryApi
