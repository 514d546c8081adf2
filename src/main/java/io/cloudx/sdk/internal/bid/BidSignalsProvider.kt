/*
 * Builds the JSON bid request string for one ad load and wraps it in a BidRequestPayload.
 * createBidRequestPayload runs on the IO context. It reads the session metrics and serializes the
 * SDK block, then builds a "session" block and a "load" block. It places these next to the auction
 * id and the config payload token. The session block reads the shared SdkKeyValueState, so its
 * user and app key-values are whatever is set when the payload is built. The load block pulls
 * publisher extras, an optional Nefta snapshot and per-adapter extras at that same moment.
 */
package io.cloudx.sdk.internal.bid

import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import io.cloudx.sdk.internal.nefta.CXNeftaService
import io.cloudx.sdk.internal.state.SdkKeyValueState
import io.cloudx.sdk.internal.toBidRequestString
import io.cloudx.sdk.internal.toCloudXAdFormat
import io.cloudx.sdk.internal.tracker.SessionMetrics
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker
import io.cloudx.sdk.internal.util.withIOContext
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import org.json.JSONObject

internal class BidSignalsProvider(
    private val sessionMetricsTracker: SessionMetricsTracker,
    private val sdkBlockProvider: SDKBlockProvider,
    private val adapterBidRequestExtrasCollector: AdapterBidRequestExtrasCollector,
    private val configPayloadToken: String,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val advertisingIdProvider: AdvertisingIdProvider,
) {

    /**
     * Only formats with a count above zero go into depthByFormat. For example, 3 banner
     * impressions and none of any other format give {"banner":3}.
     */
    private fun buildSessionBlock(sessionMetrics: SessionMetrics): JSONObject {

        val depthByFormat = JSONObject().apply {
            if (sessionMetrics.bannerImpressionCount > 0) put("banner", sessionMetrics.bannerImpressionCount.toInt())
            if (sessionMetrics.mrecImpressionCount > 0) put("mrec", sessionMetrics.mrecImpressionCount.toInt())
            if (sessionMetrics.interstitialImpressionCount > 0) put("interstitial", sessionMetrics.interstitialImpressionCount.toInt())
            if (sessionMetrics.rewardedImpressionCount > 0) put("rewarded", sessionMetrics.rewardedImpressionCount.toInt())
            if (sessionMetrics.nativeImpressionCount > 0) put("native", sessionMetrics.nativeImpressionCount.toInt())
        }

        return JSONObject().apply {
            put("depthByFormat", depthByFormat)
            put("depthTotal", sessionMetrics.totalImpressionCount.toInt())
            put("durationSeconds", sessionMetrics.durationSeconds)

            // Forward the user id and the non-empty user key-values as a "user" object.
            val rawUserId = SdkKeyValueState.hashedUserId
            // toMap takes a copy, so changes to the shared state while the JSON is built do not
            // affect this request.
            val userKeyValues = SdkKeyValueState.userKeyValues.toMap()
            val hasUserId = !rawUserId.isNullOrBlank()
            val hasUserKvs = userKeyValues.isNotEmpty()
            if (hasUserId || hasUserKvs) {
                val userObj = JSONObject().apply {
                    // A blank id is left out even when key-values are present. In that case "user"
                    // holds only "keyValues".
                    rawUserId?.takeIf { it.isNotBlank() }?.let { put("hashedUserId", it) }
                    if (hasUserKvs) put("keyValues", JSONObject(userKeyValues))
                }
                put("user", userObj)
            }

            // Forward the app key-values.
            val appKeyValues = SdkKeyValueState.appKeyValues.toMap()
            if (appKeyValues.isNotEmpty()) {
                put("appKeyValues", JSONObject(appKeyValues))
            }
        }
    }

    private suspend fun buildLoadBlock(
        adUnitId: String,
        adType: AdType,
        pubBidRequestExtrasProvider: () -> Map<String, Any>,
        neftaService: CXNeftaService?,
        arbiterEnabled: Boolean,
    ): JSONObject {
        // The format is computed once because it is used both for the "format" key and for the
        // native check below.
        val format = adType.toV2Format()
        return JSONObject().apply {
            put("adUnitId", adUnitId)
            put("format", format)
            // When arbitration is off, the key is absent rather than false.
            if (arbiterEnabled) {
                put("arbiterEnabled", true)
            }
            // Both Banner.Standard and Banner.MREC take this branch and send their width and
            // height.
            if (adType is AdType.Banner) {
                put("w", adType.size.w)
                put("h", adType.size.h)
            }
            // Native requirements are declared only for the native format.
            if (format == "native") {
                put("nativeRequirements", JSONObject().apply {
                    put("template", "medium")
                })
            }
            if (neftaService != null) {
                // This is called once for each payload built. The four Nefta fields all come from
                // the returned snapshot.
                val neftaState = neftaService.incrementAndSnapshotState()
                put("nefta", JSONObject().apply {
                    put("nuid", neftaState.nuid)
                    put("session_id", neftaState.sessionId)
                    put("ad_opportunity_id", neftaState.adOpportunityId)
                    put("session_start_time", neftaState.sessionStartTime)
                })
            }
            // The provider is called at build time, so the extras reflect the publisher's current
            // values. When the conversion returns null, the key is omitted.
            val pubExtras = pubBidRequestExtrasProvider().toPubBidRequestExtrasJson()
            if (pubExtras != null) {
                put("localExtraParameters", pubExtras)
            }
            val bidderSignals = collectBidderSignals(adUnitId, adType)
            // An empty object is not sent.
            if (bidderSignals.length() > 0) {
                put("bidderSignals", bidderSignals)
            }
        }
    }

    /**
     * Nests each adapter's extras under that adapter's bid request string. For example, one
     * adapter with {"k":1} gives {"<adapter string>":{"k":1}}. If two adapters map to the same
     * string, the later put replaces the earlier one.
     */
    private suspend fun collectBidderSignals(
        adUnitId: String,
        adType: AdType,
    ): JSONObject {
        val cloudXAdFormat = adType.toCloudXAdFormat()
        val byAdapter = adapterBidRequestExtrasCollector.collect(adUnitId, cloudXAdFormat)
        return JSONObject().apply {
            byAdapter.forEach { (adapter, extras) ->
                val adapterJson = JSONObject()
                extras.forEach { (key, value) ->
                    adapterJson.put(key, value)
                }
                put(adapter.toBidRequestString(), adapterJson)
            }
        }
    }

    /**
     * The when expression must be exhaustive, so a new AdType needs a branch here before this
     * compiles.
     */
    private fun AdType.toV2Format(): String = when (this) {
        AdType.Banner.Standard -> "banner"
        AdType.Banner.MREC -> "mrec"
        AdType.Interstitial -> "interstitial"
        AdType.Rewarded -> "rewarded"
        AdType.Native -> "native"
    }

    /**
     * The default arguments give no publisher extras, no Nefta block and no arbitration. The whole
     * build runs in the IO context.
     */
    suspend fun createBidRequestPayload(
        auctionId: String,
        adUnitId: String,
        adType: AdType,
        pubBidRequestExtrasProvider: () -> Map<String, Any> = { emptyMap() },
        neftaService: CXNeftaService? = null,
        arbiterEnabled: Boolean = false,
    ): BidRequestPayload = withIOContext {
        deviceInfoProvider.deviceInfo
        advertisingIdProvider.getAdvertisingId()
        // The metrics are taken once, and the session block is built from this snapshot.
        val sessionMetrics = sessionMetricsTracker.getMetrics()

        // get serialized SDKBlock object
        val sdkBlockJson = sdkBlockProvider.create().toJson()

        val sessionBlock = buildSessionBlock(sessionMetrics)
        val loadBlock = buildLoadBlock(adUnitId, adType, pubBidRequestExtrasProvider, neftaService, arbiterEnabled)

        // These five top-level keys make up the whole request. The "id" is the auction id passed
        // in.
        val payload = JSONObject().apply {
            put("id", auctionId)
            put("configPayload", configPayloadToken)
            put("sdk", sdkBlockJson)
            put("session", sessionBlock)
            put("load", loadBlock)
        }

        // The request is serialized to a compact JSON string once all the blocks are in place.
        BidRequestPayload(payload.toString())
    }

}
