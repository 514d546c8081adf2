/*
 * Tests AdLoader walking an auction's bids in rank order, rank 1 first, with an adapter built for
 * each bid. The load helper feeds a fixed bid response through BidApi's override loader and lets
 * AuctionCoordinator create a Wrapper per bid, each with a load result the test chooses. It then
 * runs AdLoader.load blocking and returns the result with the wrappers in creation order. The
 * tests check which bid wins, which adapters are destroyed and which error comes back.
 */
package io.cloudx.sdk

import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.ads.AuctionCoordinator
import io.cloudx.sdk.internal.ads.CXAdapterWrapper
import io.cloudx.sdk.internal.bid.BidApi
import io.cloudx.sdk.internal.bid.BidResponseOverrideLoader
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ad loader's walk through an auction's bids, best rank first. */
@RunWith(RobolectricTestRunner::class)
class CloudXAuctionTest {
    /**
     * This adapter runs the given suspend lambda as its load and records whether destroy was
     * called; its other members are fixed values.
     */
    private class Wrapper(val bidId: String, private val loads: suspend () -> CXResult<Unit>) : CXAdapterWrapper {
        var destroyed = false
        override val lastErrorEvent = MutableStateFlow<CloudXError?>(null)
        override val adUnitId = "unit"
        override val networkName = "cloudx"
        override val networkPlacement: String? = null
        override val placement: String? = null
        override val revenue = 0.0
        override val adFormat = CloudXAdFormat.INTERSTITIAL
        override suspend fun load() = loads()
        override fun destroy() {
            destroyed = true
        }
    }

    /** Loads an ad from an auction whose bids "low" (rank 2) and "high" (rank 1) load as given. */
    private fun load(timeoutMs: Int, loads: Map<String, suspend () -> CXResult<Unit>>): Pair<CXResult<Wrapper>, List<Wrapper>> {
        val context = RuntimeEnvironment.getApplication()
        // Builds one bid's JSON, with the id also used as markup and the rank placed in ext.
        val bid = { id: String, rank: Int -> """{"id":"$id","price":1,"adm":"<p>$id</p>","ext":{"rank":$rank,"creativeType":"html"}}""" }
        // "low" comes first in the seat, so a creation order of high then low shows the bids are
        // tried by rank, not by position.
        val reply = """{"id":"a","seatbid":[{"seat":"cloudx","bid":[${bid("low", 2)},${bid("high", 1)}]}]}"""
        val parts = CloudXTestParts(context)
        // The override loader returns the reply above as the bid response.
        val bidApi = BidApi(context, "http://127.0.0.1:9/bid", 1000, 0, parts.eventTracker, object : BidResponseOverrideLoader {
            override suspend fun loadBidResponseOverride() = reply.toSuccess()
        })
        val wrappers = mutableListOf<Wrapper>()
        // createAdapter looks up each bid's load lambda by id; getValue throws for an id missing
        // from the map, so each test maps both ids.
        val coordinator = AuctionCoordinator(
            appKey = "key", adUnitId = "unit", adUnitName = "Unit", adType = AdType.Interstitial,
            bidSignalsProvider = parts.bidSignalsProvider, bidApi = bidApi,
            eventTelemetryTracker = parts.eventTracker, metricsTelemetryTracker = parts.metricsTracker,
            createAdapter = { params -> Wrapper(params.bid.id, loads.getValue(params.bid.id)).also { wrappers += it } },
        )
        // timeoutMs limits how long one adapter's load may take, which the timeout test relies on.
        val loader = AdLoader(
            "unit", "Unit", coordinator, timeoutMs, parts.eventTracker, parts.metricsTracker, AdType.Interstitial,
        )
        return runBlocking { loader.load() } to wrappers
    }

    @Test
    fun theNextBidIsTriedWhenOneFailsToLoad() {
        val (result, wrappers) = load(1000, mapOf(
            "high" to { CloudXErrorCode.ADAPTER_NO_FILL.toFailure() },
            "low" to { Unit.toSuccess() },
        ))
        // "high" (rank 1) is tried first and fails with no fill, then "low" is tried and loads.
        assertEquals(listOf("high", "low"), wrappers.map { it.bidId })
        assertEquals("low", (result as CXResult.Success).value.bidId)
        // The adapter that failed is destroyed, while the winning one is kept.
        assertTrue(wrappers[0].destroyed)
        assertFalse(wrappers[1].destroyed)

        val (failed, _) = load(1000, mapOf(
            "high" to { CloudXErrorCode.ADAPTER_NO_FILL.toFailure() },
            "low" to { CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toFailure() },
        ))
        // When every bid fails, the error returned is the last bid's, ADAPTER_INTERNAL_ERROR.
        assertEquals(CloudXErrorCode.ADAPTER_INTERNAL_ERROR, (failed as CXResult.Failure).error.code)
    }

    @Test
    fun anAdapterThatDoesNotLoadInTimeGivesWayToTheNextBid() {
        // awaitCancellation never returns, so only the 200 ms timeout moves the loader on to
        // "low".
        val (result, wrappers) = load(200, mapOf(
            "high" to { awaitCancellation() },
            "low" to { Unit.toSuccess() },
        ))
        assertEquals("low", (result as CXResult.Success).value.bidId)
        // The adapter that timed out is destroyed, just like one that failed.
        assertTrue(wrappers[0].destroyed)
    }
}
