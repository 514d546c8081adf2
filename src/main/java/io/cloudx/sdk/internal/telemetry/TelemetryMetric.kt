/*
 * Models every telemetry event as a subtype of one sealed class, pairing a fixed event name with
 * the payload fields that event carries. Each instance records its creation time in milliseconds
 * once, when it is constructed. toJson dispatches on the concrete subtype: most branches fill a
 * fresh JSONObject with a duration, network name, auction context, optional payload strings and an
 * optional nested error, while the three HTTP request metrics return their TelemetryHttp JSON in
 * its place. Neither name nor timestamp is written by toJson; they stay available as properties
 * alongside the payload.
 */
package io.cloudx.sdk.internal.telemetry

import org.json.JSONException
import org.json.JSONObject

/**
 * Sealed class representing all types of telemetry events.
 *
 * Each metric type has a name and produces a JSON structure
 * with its payload fields.
 */
internal sealed class TelemetryMetric(val name: String) {

    /**
     * Current timestamp in milliseconds since epoch.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * Metric types
     */
    data class SdkInit(val duration: Long, val error: TelemetryError? = null) : TelemetryMetric("method_init")
    /**
     * The five create-method metrics carry only a duration, so each serializes to a single
     * "duration" key, e.g. CreateBanner(42) gives {"duration":42}.
     */
    data class CreateBanner(val duration: Long) : TelemetryMetric("method_create_banner")
    data class CreateInterstitial(val duration: Long) : TelemetryMetric("method_create_interstitial")
    data class CreateMrec(val duration: Long) : TelemetryMetric("method_create_mrec")
    data class CreateNative(val duration: Long) : TelemetryMetric("method_create_native")
    data class CreateRewarded(val duration: Long) : TelemetryMetric("method_create_rewarded")

    /**
     * These are singletons, so timestamp is captured once when each object is first initialized
     * and every later report of the same object carries that same value.
     */
    data object SetAppKeyValues : TelemetryMetric("method_set_app_key_values")
    data object SetUserKeyValues : TelemetryMetric("method_set_user_key_values")
    data object SetHashedUserId : TelemetryMetric("method_set_hashed_user_id")
    data object SetDoNotSell : TelemetryMetric("method_set_do_not_sell")
    data object SetHasUserConsent : TelemetryMetric("method_set_has_user_consent")

    /**
     * A null auction and an empty auctionPayload are both treated as absent by toJson, so the
     * defaults produce a payload with only duration.
     */
    data class MethodLoad(
        val duration: Long,
        val auction: TelemetryAuctionContext? = null,
        val auctionPayload: String = "",
        val error: TelemetryError? = null
    ) : TelemetryMetric("method_load")

    /**
     * Serialized exactly like MethodLoad: duration always, auction, payload and error only when
     * present.
     */
    data class MethodShow(
        val duration: Long,
        val auction: TelemetryAuctionContext? = null,
        val auctionPayload: String = "",
        val error: TelemetryError? = null
    ) : TelemetryMetric("method_show")

    data class BannerRefresh(val duration: Long) : TelemetryMetric("method_banner_refresh")

    /**
     * The three network-call metrics delegate entirely to TelemetryHttp; toJson returns its object
     * directly, with no wrapping.
     */
    data class SdkInitRequest(val http: TelemetryHttp) : TelemetryMetric("network_call_sdk_init_req")
    data class BidRequest(val http: TelemetryHttp) : TelemetryMetric("network_call_bid_req")
    data class ArbiterRequest(val http: TelemetryHttp) : TelemetryMetric("network_call_arbiter_req")

    data class AdapterInit(
        val adNetwork: String,
        val duration: Long,
        val error: TelemetryError? = null
    ) : TelemetryMetric("network_call_adapter_init")

    /**
     * Aggregate over all adapters initialized together; adapterCount is written next to the total
     * duration.
     */
    data class AdapterInitAll(
        val duration: Long,
        val adapterCount: Int
    ) : TelemetryMetric("adapter_init_all")

    data class BidTokenCollection(
        val adNetwork: String,
        val duration: Long,
        val error: TelemetryError? = null
    ) : TelemetryMetric("network_call_bid_token")

    data class BidTokenCollectionAll(
        val duration: Long,
        val adapterCount: Int
    ) : TelemetryMetric("bid_token_collection_all")

    /**
     * Unlike MethodLoad, auction is non-null here, so the "auction" key is always present in the
     * output.
     */
    data class AdapterLoad(
        val auction: TelemetryAuctionContext,
        val auctionPayload: String = "",
        val bidPayload: String = "",
        val duration: Long,
        val error: TelemetryError? = null
    ) : TelemetryMetric("network_call_adapter_load")

    /**
     * The event name comes from metricName rather than a constant, so one class covers several
     * renderer events; only rendererContext is required.
     */
    data class RendererError(
        val rendererContext: RendererTelemetryContext,
        val metricName: String,
        val reason: String? = null,
        val errorDomain: String? = null,
        val errorCode: Int? = null,
        val value: Long? = null
    ) : TelemetryMetric(metricName)

    data class AdapterInitSoftTimeout(
        val adNetwork: String,
        val duration: Long
    ) : TelemetryMetric("network_call_adapter_init_soft_timeout")

    data class AdapterDiscoveryFailure(
        val className: String,
        val error: TelemetryError
    ) : TelemetryMetric("adapter_discovery_failure")

    data class AdapterCompatibilityFailure(
        val network: String,
        val error: TelemetryError
    ) : TelemetryMetric("adapter_compatibility_failure")

    /**
     * Carries no duration, so its JSON holds auction, optional payloads and a required error.
     */
    data class AdapterError(
        val auction: TelemetryAuctionContext,
        val auctionPayload: String = "",
        val bidPayload: String = "",
        val error: TelemetryError
    ) : TelemetryMetric("network_call_adapter_error")

    data class TimeToFirstAd(val duration: Long) : TelemetryMetric("network_call_time_to_first_ad")

    data class LoadToBid(val duration: Long) : TelemetryMetric("ad_load_to_bid_latency")

    data class BidToAuction(val duration: Long) : TelemetryMetric("bid_to_auction_latency")

    /**
     * Converts this metric's payload fields to a JSON object.
     *
     * @return JSONObject representing this metric
     * @throws JSONException if JSON construction fails
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        // Starts empty for each call; branches that add nothing leave it as {}.
        val context = JSONObject()

        // Because the subject is a sealed type, this when must cover every subtype, so a new
        // metric needs its own branch here before it compiles.
        when (this) {
            is RendererError -> {
                // Written even when every optional field below is null, so a renderer error always
                // has at least this key.
                context.put("renderer", rendererContext.toRendererJson())  // Always include renderer object
                // Only add non-null fields
                reason?.let { context.put("reason", it) }
                // The optional value is published under the "duration" key, not "value".
                value?.let { context.put("duration", it) }
                // The nested error appears only if domain or code is set; e.g. errorCode 3 with a
                // null domain yields "error":{"code":3}.
                if (errorDomain != null || errorCode != null) {
                    context.put("error", JSONObject().apply {
                        errorDomain?.let { put("domain", it) }
                        errorCode?.let { put("code", it) }
                    })
                }
            }

            is SdkInit -> {
                context.put("duration", duration)
                error?.let { context.put("error", it.toJson()) }
            }

            is SdkInitRequest -> {
                // Returns early, skipping context: the HTTP JSON is the whole payload for this
                // metric.
                return http.toJson()
            }

            is CreateBanner -> {
                context.put("duration", duration)
            }

            is CreateInterstitial -> {
                context.put("duration", duration)
            }

            is CreateMrec -> {
                context.put("duration", duration)
            }

            is CreateNative -> {
                context.put("duration", duration)
            }

            is CreateRewarded -> {
                context.put("duration", duration)
            }

            is SetAppKeyValues, is SetUserKeyValues, is SetHashedUserId,
            is SetDoNotSell, is SetHasUserConsent -> {
                // These metrics carry no payload fields
            }

            is MethodLoad -> {
                context.put("duration", duration)
                auction?.let { context.put("auction", it.toJson()) }
                // An empty string is the "no payload" marker, so "" is dropped rather than sent as
                // an empty field.
                if (auctionPayload.isNotEmpty()) {
                    context.put("auctionTelemetryPayload", auctionPayload)
                }
                error?.let { context.put("error", it.toJson()) }
            }

            is MethodShow -> {
                context.put("duration", duration)
                auction?.let { context.put("auction", it.toJson()) }
                // Same omission rules as MethodLoad.
                if (auctionPayload.isNotEmpty()) context.put("auctionTelemetryPayload", auctionPayload)
                error?.let { context.put("error", it.toJson()) }
            }

            is BannerRefresh -> {
                context.put("duration", duration)
            }

            is BidRequest -> {
                // Early return as with SdkInitRequest; context is discarded.
                return http.toJson()
            }

            is ArbiterRequest -> {
                return http.toJson()
            }

            is BidTokenCollection -> {
                // Per-network token timing; error is nested only when one occurred.
                context.put("adNetwork", adNetwork)
                context.put("duration", duration)
                error?.let { context.put("error", it.toJson()) }
            }

            is BidTokenCollectionAll -> {
                context.put("duration", duration)
                context.put("adapterCount", adapterCount)
            }

            is AdapterLoad -> {
                // Always present, since auction is non-null for this metric.
                context.put("auction", auction.toJson())
                if (auctionPayload.isNotEmpty()) {
                    context.put("auctionTelemetryPayload", auctionPayload)
                }
                if (bidPayload.isNotEmpty()) {
                    // Bid payload follows the same empty-means-absent rule as the auction payload.
                    context.put("bidTelemetryPayload", bidPayload)
                }
                context.put("duration", duration)
                error?.let { context.put("error", it.toJson()) }
            }

            is AdapterInit -> {
                // Same shape as BidTokenCollection: network, duration, optional error.
                context.put("adNetwork", adNetwork)
                context.put("duration", duration)
                error?.let { context.put("error", it.toJson()) }
            }

            is AdapterInitAll -> {
                context.put("duration", duration)
                context.put("adapterCount", adapterCount)
            }

            is AdapterInitSoftTimeout -> {
                // No error field; the metric itself marks that the soft timeout was reached.
                context.put("adNetwork", adNetwork)
                context.put("duration", duration)
            }

            is AdapterDiscoveryFailure -> {
                // Both fields are non-null, so both keys are always written.
                context.put("className", className)
                context.put("error", error.toJson())
            }

            is AdapterCompatibilityFailure -> {
                // Key is "network" here, not "adNetwork" as in the init and token metrics.
                context.put("network", network)
                context.put("error", error.toJson())
            }

            is AdapterError -> {
                context.put("auction", auction.toJson())
                if (auctionPayload.isNotEmpty()) {
                    context.put("auctionTelemetryPayload", auctionPayload)
                }
                if (bidPayload.isNotEmpty()) {
                    context.put("bidTelemetryPayload", bidPayload)
                }
                // Error is required for this metric and no duration is recorded.
                context.put("error", error.toJson())
            }

            is TimeToFirstAd -> {
                // The three latency metrics below serialize to a lone duration, just like the
                // create metrics.
                context.put("duration", duration)
            }

            is LoadToBid -> {
                context.put("duration", duration)
            }

            is BidToAuction -> {
                context.put("duration", duration)
            }
        }

        // Returned for every branch except the three HTTP metrics, which exit earlier.
        return context
    }
}
