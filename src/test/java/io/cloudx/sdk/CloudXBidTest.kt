/*
 * Runs a bid request through BidApi against the local CloudXAdServer started from the example
 * config. It checks that a configured ad unit gets exactly one bid carrying its creative file, and
 * that an unknown unit gets no fill. The test parts supply the event tracker and the bid request
 * payload. The nested bid helper blocks on the suspending requestBid, so each assertion sees a
 * finished result.
 */
package io.cloudx.sdk

import adserver.CloudXAdServer
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.bid.BidApi
import io.cloudx.sdk.internal.bid.BidResponseOverrideLoaderFactory
import io.cloudx.sdk.internal.renderer.CreativeType
import io.cloudx.sdk.internal.util.CXResult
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
        val parts = CloudXTestParts(context)
        val api = BidApi(context, server.url() + "/bid", 5000, 0, parts.eventTracker, BidResponseOverrideLoaderFactory.create(context))

        fun bid(adUnitId: String) = runBlocking {
            api.requestBid("wof-cloudx-key", parts.bidSignalsProvider.createBidRequestPayload("auction-1", adUnitId, AdType.Interstitial))
        }

        val response = (bid("wof-interstitial") as CXResult.Success).value
        val winner = response.seatBids.single().bids.single()
        assertEquals("auction-1", response.auctionId)
        assertEquals(AdNetwork.CloudX, winner.adNetwork)
        assertEquals(CreativeType.HTML, winner.creativeType)
        assertEquals(File("examples/cloudx/interstitial.html").readText(), winner.adm)
        assertEquals(0.0025, winner.revenue, 1e-9)

        // The server answers 204 for a unit with no creative, and BidApi reports that as NO_FILL.
        assertEquals(CloudXErrorCode.NO_FILL, (bid("unknown-unit") as CXResult.Failure).error.code)
        server.stop()
    }
}
