/*
 * Builds the SDK objects the bid tests share from a single context. One SDKBlockProvider feeds the
 * event tracker, the metrics tracker and the bid signals provider, and all three are given the
 * same "config:wof" string. A test reads the fields it needs, for example the event tracker for
 * BidApi and the bid signals provider for a request payload.
 */
package io.cloudx.sdk

import android.content.Context
import android.os.Bundle
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.bid.AdapterBidRequestExtrasCollector
import io.cloudx.sdk.internal.bid.BidSignalsProvider
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import io.cloudx.sdk.internal.initialization.AdapterReadinessRegistry
import io.cloudx.sdk.internal.store.CXPendingEventStore
import io.cloudx.sdk.internal.telemetry.EventTelemetryApi
import io.cloudx.sdk.internal.telemetry.EventTelemetryEndpoints
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryApi
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.PendingTelemetryEvent
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsConfig
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import java.io.File

/** The SDK's parts that a bid request, an auction and the adapters' resolution need, as initialization makes them (no telemetry endpoints). */
internal class CloudXTestParts(context: Context) {
    val sdkBlockProvider = SDKBlockProvider(context, null)
    /**
     * Pending events go to an "events" file in the app's files dir, written and read one JSON line
     * each through the two PendingTelemetryEvent converters.
     */
    val eventTracker = EventTelemetryTracker(
        sdkBlockProvider, "config:wof", EventTelemetryEndpoints(null, null, null, null, null, null, null, null, null),
        EventTelemetryApi(context, "wof-cloudx-key"),
        CXPendingEventStore(File(context.filesDir, "events"), PendingTelemetryEvent::toJsonLine, PendingTelemetryEvent::fromJsonLine),
        TrustedClock(), emptySet(),
    )
    /**
     * This tracker uses its own MetricsTelemetryApi with a different key from the event API's, and
     * a default TelemetryMetricsConfig.
     */
    val metricsTracker = MetricsTelemetryTracker(
        sdkBlockProvider, "config:wof", null, MetricsTelemetryApi(context, "key"), TelemetryMetricsConfig(), TrustedClock(),
    )
    /**
     * Adapter extras are collected from empty adapter maps and a fresh AdapterReadinessRegistry.
     * Device info and the advertising id come from the providers' instance(context) calls.
     */
    val bidSignalsProvider = BidSignalsProvider(
        SessionMetricsTracker(), sdkBlockProvider,
        AdapterBidRequestExtrasCollector(context, emptyMap(), AdapterReadinessRegistry(), emptyMap<AdNetwork, Bundle>()),
        "config:wof", DeviceInfoProvider.instance(context), AdvertisingIdProvider.instance(context),
    )
}
