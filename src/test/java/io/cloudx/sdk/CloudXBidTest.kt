package io.cloudx.sdk

import adserver.CloudXAdServer
import android.os.Bundle
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.bid.AdapterBidRequestExtrasCollector
import io.cloudx.sdk.internal.bid.BidApi
import io.cloudx.sdk.internal.bid.BidResponseOverrideLoaderFactory
import io.cloudx.sdk.internal.bid.BidSignalsProvider
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import io.cloudx.sdk.internal.initialization.AdapterReadinessRegistry
import io.cloudx.sdk.internal.renderer.CreativeType
import io.cloudx.sdk.internal.store.CXPendingEventStore
import io.cloudx.sdk.internal.telemetry.EventTelemetryApi
import io.cloudx.sdk.internal.telemetry.EventTelemetryEndpoints
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.PendingTelemetryEvent
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CloudXBidTest {
    @Test
    fun theAdServerBidsWithTheCreativeOfAConfiguredUnitOnly() {
        val server = CloudXAdServer.start("examples/cloudx/config.json")
        val context = RuntimeEnvironment.getApplication()
        val sdkBlockProvider = SDKBlockProvider(context, null)
        val tracker = EventTelemetryTracker(
            sdkBlockProvider, "config:wof", EventTelemetryEndpoints(null, null, null, null, null, null, null, null, null),
            EventTelemetryApi(context, "wof-cloudx-key"),
            CXPendingEventStore(File(context.filesDir, "events"), PendingTelemetryEvent::toJsonLine, PendingTelemetryEvent::fromJsonLine),
            TrustedClock(), emptySet(),
        )
        val signals = BidSignalsProvider(
            SessionMetricsTracker(), sdkBlockProvider,
            AdapterBidRequestExtrasCollector(context, emptyMap(), AdapterReadinessRegistry(), emptyMap<AdNetwork, Bundle>()),
            "config:wof", DeviceInfoProvider.instance(context), AdvertisingIdProvider.instance(context),
        )
        val api = BidApi(context, server.url() + "/bid", 5000, 0, tracker, BidResponseOverrideLoaderFactory.create(context))

        fun bid(adUnitId: String) = runBlocking {
            api.requestBid("wof-cloudx-key", signals.createBidRequestPayload("auction-1", adUnitId, AdType.Interstitial))
        }

        val response = (bid("wof-interstitial") as CXResult.Success).value
        val winner = response.seatBids.single().bids.single()
        assertEquals("auction-1", response.auctionId)
        assertEquals(AdNetwork.CloudX, winner.adNetwork)
        assertEquals(CreativeType.HTML, winner.creativeType)
        assertEquals(File("examples/cloudx/interstitial.html").readText(), winner.adm)
        assertEquals(0.0025, winner.revenue, 1e-9)

        assertEquals(CloudXErrorCode.NO_FILL, (bid("unknown-unit") as CXResult.Failure).error.code)
        server.stop()
    }
}
