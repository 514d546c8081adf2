/*
 * Parses the configuration JSON returned by the server into a Config object on the IO context and
 * wraps the outcome in a CXResult. jsonToConfig reads required top-level fields with throwing
 * getters and optional ones with opt getters. It passes each nested array or object to a private
 * extension parser for bidders, ad units, metrics, device, remote log and telemetry settings.
 * Those parsers fall back to defaults when a section is absent, and several clamp numbers into
 * ranges. Any exception other than cancellation turns the whole parse into one failure, so a
 * single malformed required field rejects the entire config.
 */
package io.cloudx.sdk.internal.config

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogLevel
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.toAdNetwork
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.CXReward
import io.cloudx.sdk.internal.remotelog.RemoteLogConfig
import io.cloudx.sdk.internal.telemetry.TelemetryEventsConfig
import io.cloudx.sdk.internal.telemetry.TelemetryLogsConfig
import io.cloudx.sdk.internal.telemetry.TelemetryMetricConfig
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsConfig
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toBundle
import io.cloudx.sdk.internal.util.withIOContext

import java.util.concurrent.CancellationException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * accountID, accountName, configPayload, auctionEndpointURL, bidders and adUnits are required,
 * because their get calls throw JSONException when the key is missing. The optional URL strings
 * become null when absent or blank, because optString returns an empty string for a missing key.
 */
internal suspend fun jsonToConfig(json: String): CXResult<Config> = withIOContext {
    try {
        // Malformed JSON text throws JSONException here, which the generic catch below turns into
        // a failure result.
        val obj = JSONObject(json)

        // country keeps optString's empty string when missing, unlike the URL fields.
        // arbiterTimeoutMs and serverTimeMs become null when missing, zero or negative, so 0 never
        // reaches Config as a real timeout or timestamp.
        val config = Config(
            accountId = obj.getString("accountID"),
            accountName = obj.getString("accountName"),
            country = obj.optString("country"),
            configPayload = obj.getString("configPayload"),
            auctionEndpointUrl = obj.toEndpointUrl("auctionEndpointURL"),
            arbiterEndpointUrl = obj.optString("arbiterEndpointURL").takeIf(String::isNotBlank),
            arbiterTimeoutMs = obj.optLong("arbiterTimeoutMs").takeIf { it > 0 },
            neftaInitUrl = obj.optString("neftaInitURL").takeIf(String::isNotBlank),
            sdkInitEndpointUrl = obj.optString("sdkInitEndpointURL").takeIf(String::isNotBlank),
            sdkBidReqEndpointUrl = obj.optString("sdkBidReqEndpointURL").takeIf(String::isNotBlank),
            sdkLoadSuccessEndpointUrl = obj.optString("sdkLoadSuccessEndpointURL").takeIf(String::isNotBlank),
            sdkLossEndpointUrl = obj.optString("sdkLossEndpointURL").takeIf(String::isNotBlank),
            sdkImpressionEndpointUrl = obj.optString("sdkImpressionEndpointURL").takeIf(String::isNotBlank),
            sdkClickEndpointUrl = obj.optString("sdkClickEndpointURL").takeIf(String::isNotBlank),
            sdkRewardEndpointUrl = obj.optString("sdkRewardEndpointURL").takeIf(String::isNotBlank),
            sdkAdRevenueEndpointUrl = obj.optString("sdkAdRevenueEndpointURL").takeIf(String::isNotBlank),
            sdkErrorEndpointUrl = obj.optString("sdkErrorEndpointURL").takeIf(String::isNotBlank),
            sdkMetricsEndpointUrl = obj.optString("sdkMetricsEndpointURL").takeIf(String::isNotBlank),
            sdkCrashEndpointUrl = obj.optString("sdkCrashEndpointURL").takeIf(String::isNotBlank),
            sdkLogEndpointUrl = obj.optString("sdkLogEndpointURL").takeIf(String::isNotBlank),
            bidders = obj.getJSONArray("bidders").toBidders(),
            adUnits = obj.getJSONArray("adUnits").toAdUnits(),
            metrics = obj.optJSONArray("metrics").toMetricsConfig(),
            deviceConfig = obj.optJSONObject("deviceConfig").toDeviceConfig(),
            remoteLogConfig = obj.optJSONObject("remoteLogConfig").toRemoteLogConfig(),
            telemetryMetricsConfig = obj.optJSONObject("telemetryMetricsConfig").toTelemetryMetricsConfig(),
            telemetryEventsConfig = obj.optJSONObject("telemetryEventsConfig").toTelemetryEventsConfig(),
            telemetryLogsConfig = obj.optJSONObject("telemetryLogsConfig").toTelemetryLogsConfig(),
            serverTimeMs = obj.optLong("serverTimeMs", 0L).takeIf { it > 0L },
        )

        CXResult.Success(config)
    } catch (e: CancellationException) {
        // Rethrown before the generic catch, which would otherwise swallow it, so coroutine
        // cancellation reaches the caller instead of being reported as a bad config.
        throw e
    } catch (e: Exception) {
        // Every other exception, including a missing required key or an unknown ad network name
        // that throws, is logged and mapped to NETWORK_INVALID_RESPONSE with the original
        // exception as cause.
        CXLogger.e("jsonToConfig", "Failed to parse config JSON", e)
        CloudXErrorCode.NETWORK_INVALID_RESPONSE.toFailure(cause = e)
    }
}

/**
 * A field may be a plain string or an object carrying a "default" key. For example,
 * {"default":"a","x":"b"} yields "a", and its other keys are ignored. A missing field makes get
 * throw, and a number or array throws a JSONException naming its runtime class.
 */
internal fun JSONObject.toEndpointUrl(field: String): String {
    return when (val value = get(field)) {
        is String -> value
        is JSONObject -> value.getString("default") // Always require "default" for JSONObject case
        else -> throw JSONException("Field '$field' must be either a String or JSONObject, but was ${value.javaClass.simpleName}")
    }
}

/**
 * Bidders are keyed by network, so repeated entries for one network merge rather than duplicate.
 * Later non-empty initData and positive timeouts replace earlier values, while empty or
 * non-positive ones keep what an earlier entry set. For example, {softInitTimeoutMs:3000,
 * initData:{k:1}} followed by {initData:{}} gives initData {k:1} and 3000.
 */
private fun JSONArray.toBidders(): Map<AdNetwork, Config.Bidder> {
    val map = mutableMapOf<AdNetwork, Config.Bidder>()

    repeat(length()) { i ->
        val jsonObject = getJSONObject(i)
        val networkName = jsonObject.getString("networkName")
        val network = networkName.toAdNetwork()
        // A missing or non-object initData is treated as an empty object, which lets the merge
        // below fall back to an earlier entry.
        val initData = jsonObject.optJSONObject("initData") ?: JSONObject()
        val softInitTimeoutMs = jsonObject.optLong("softInitTimeoutMs", 0L).takeIf { it > 0L }
        val bidRequestExtrasTimeoutMs = jsonObject.optLong("bidRequestExtrasTimeoutMs", 0L)
            .takeIf { it > 0L }

        val existingBidder = map[network]
        // The fallback applies only when a previous bidder for the same network exists. A first
        // entry with empty initData still gets an empty bundle.
        val finalInitData = if (initData.length() == 0 && existingBidder != null) {
            existingBidder.initData
        } else {
            initData.toBundle()
        }
        // The soft init timeout always ends non-null: this entry's value, else the earlier
        // entry's, else 5000 ms. The bid request extras timeout has no default and stays null if
        // no entry gives a positive value.
        val finalSoftInitTimeoutMs = softInitTimeoutMs
            ?: existingBidder?.softInitTimeoutMs
            ?: 5000L
        val finalBidRequestExtrasTimeoutMs = bidRequestExtrasTimeoutMs
            ?: existingBidder?.bidRequestExtrasTimeoutMs

        map[network] = Config.Bidder(
            initData = finalInitData,
            softInitTimeoutMs = finalSoftInitTimeoutMs,
            bidRequestExtrasTimeoutMs = finalBidRequestExtrasTimeoutMs,
        )
    }

    return map
}

/**
 * Ad units are keyed by id, so a later unit with the same id replaces the earlier one. Missing id,
 * name or type throws and fails the whole config. An unrecognised type only logs a warning and
 * drops that unit.
 */
private fun JSONArray.toAdUnits(): Map<String, Config.AdUnit> {
    val map = mutableMapOf<String, Config.AdUnit>()

    repeat(length()) { index ->
        val jsonObject = getJSONObject(index)
        val id = jsonObject.getString("id")
        val name = jsonObject.getString("name")
        // Defaults when absent: 10,000 ms for bid response and adapter load, 1 retry, and arbiter
        // off.
        val bidResponseTimeoutMs = jsonObject.optInt("bidResponseTimeoutMs", 10_000)
        val adLoadTimeoutMs = jsonObject.optInt("adLoadTimeoutMs", 10_000)
        val bidRequestMaxRetries = jsonObject.optInt("bidRequestMaxRetries", 1)
        val arbiterEnabled = jsonObject.optBoolean("arbiterEnabled", false)
        val type = jsonObject.getString("type")
        // Type matching ignores case, so "banner" and "Banner" both build a Standard banner.
        // Banner and MREC default to a 30,000 ms refresh, and both NATIVE and NATIVE_REEL build
        // the same Native unit.
        val adUnit = when (type.uppercase()) {
            "BANNER" -> Config.AdUnit.Banner.Standard(
                id = id,
                name = name,
                bidResponseTimeoutMillis = bidResponseTimeoutMs,
                adapterLoadTimeoutMillis = adLoadTimeoutMs,
                bidRequestMaxRetries = bidRequestMaxRetries,
                refreshRateMillis = jsonObject.optInt("bannerRefreshRateMs", 30_000),
                arbiterEnabled = arbiterEnabled,
            )

            "MREC" -> Config.AdUnit.Banner.MREC(
                id = id,
                name = name,
                bidResponseTimeoutMillis = bidResponseTimeoutMs,
                adapterLoadTimeoutMillis = adLoadTimeoutMs,
                bidRequestMaxRetries = bidRequestMaxRetries,
                refreshRateMillis = jsonObject.optInt("bannerRefreshRateMs", 30_000),
                arbiterEnabled = arbiterEnabled,
            )

            "INTERSTITIAL" -> Config.AdUnit.Interstitial(
                id = id,
                name = name,
                bidResponseTimeoutMillis = bidResponseTimeoutMs,
                adapterLoadTimeoutMillis = adLoadTimeoutMs,
                bidRequestMaxRetries = bidRequestMaxRetries,
                arbiterEnabled = arbiterEnabled,
            )

            "REWARDED" -> Config.AdUnit.Rewarded(
                id = id,
                name = name,
                bidResponseTimeoutMillis = bidResponseTimeoutMs,
                adapterLoadTimeoutMillis = adLoadTimeoutMs,
                bidRequestMaxRetries = bidRequestMaxRetries,
                reward = CXReward(
                    amount = jsonObject.optInt("rewardAmount", 0),
                    label = jsonObject.optString("rewardCurrency", "")
                ),
                arbiterEnabled = arbiterEnabled,
            )

            "NATIVE", "NATIVE_REEL" -> Config.AdUnit.Native(
                id = id,
                name = name,
                bidResponseTimeoutMillis = bidResponseTimeoutMs,
                adapterLoadTimeoutMillis = adLoadTimeoutMs,
                bidRequestMaxRetries = bidRequestMaxRetries,
                arbiterEnabled = arbiterEnabled,
            )

            else -> {
                CXLogger.w("JSONArray.toAdUnits()", "unknown ad unit type: $type")
                null
            }
        }

        // A null here marks an unknown type from the else branch, so only recognised units enter
        // the map.
        if (adUnit != null) {
            map[id] = adUnit
        }
    }

    return map
}

/**
 * Only the first element of the metrics array is read, and later elements are ignored. If that
 * element is not an object, every lookup below yields null, which gives the defaults of 60 s, 300
 * entries and a 1.0 sample rate, with all flags null.
 */
private fun JSONArray?.toMetricsConfig(): Config.MetricsConfig {
    if (this == null) return Config.MetricsConfig() // no metrics array, return default config

    // Handle namespaced metrics configuration
    val metricsObj = optJSONObject(0) // Get the first object which contains all namespaces

    // API Calls namespace
    val sdkAPICalls = metricsObj?.optJSONObject("sdkAPICalls")

    // Network Calls namespace
    val networkCalls = metricsObj?.optJSONObject("networkCalls")
    // The per-call namespaces sit inside networkCalls, so a missing networkCalls leaves all of
    // them, and their flags, null.
    val bidReq = networkCalls?.optJSONObject("bidReq")
    val initSdkReq = networkCalls?.optJSONObject("initSdkReq")
    val adapterInit = networkCalls?.optJSONObject("adapterInit")
    val adapterLoad = networkCalls?.optJSONObject("adapterLoad")
    val adapterError = networkCalls?.optJSONObject("adapterError")
    val timeToFirstAd = networkCalls?.optJSONObject("timeToFirstAd")
    val bidToken = networkCalls?.optJSONObject("bidToken")

    // Each enabled flag is tri-state. It is null when its namespace or its "enabled" key is
    // absent, letting callers tell "unset" from "false". A present but non-boolean value reads as
    // false. Unlike the telemetry parsers, these numbers are not clamped.
    return Config.MetricsConfig(
        sendIntervalSeconds = metricsObj?.optLong("sendIntervalSeconds", 60) ?: 60L,
        maxQueueSize = metricsObj?.optInt("maxQueueSize", 300) ?: 300,
        sampleRate = metricsObj?.optDouble("sampleRate", 1.0) ?: 1.0,
        // API Calls namespace - enabled status only
        sdkApiCallsEnabled = sdkAPICalls?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        // Network Calls namespace - enabled status only
        networkCallsEnabled = networkCalls?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        networkCallsBidReqEnabled = bidReq?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        networkCallsInitSdkReqEnabled = initSdkReq?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        networkCallsAdapterInitEnabled = adapterInit?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        networkCallsAdapterLoadEnabled = adapterLoad?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        networkCallsAdapterErrorEnabled = adapterError?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        networkCallsTimeToFirstAdEnabled = timeToFirstAd?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
        networkCallsBidTokenEnabled = bidToken?.let { if (it.has("enabled")) it.optBoolean("enabled") else null },
    )
}

/**
 * A missing deviceConfig object uses DeviceConfig's own defaults. When the object is present,
 * absent keys give test 0, debug false and cached init off.
 */
private fun JSONObject?.toDeviceConfig(): Config.DeviceConfig = if (this == null) {
    Config.DeviceConfig()
} else {
    Config.DeviceConfig(
        test = optInt("test", 0),
        debug = optBoolean("debug", false),
        cachedInitEnabled = optBoolean("cachedInitEnabled", false),
    )
}

/**
 * Remote logging is configured only when the object exists and "enabled" is true. Otherwise the
 * result is null, so absent and disabled are handled the same way.
 */
private fun JSONObject?.toRemoteLogConfig(): RemoteLogConfig? {
    if (this == null) return null
    if (!optBoolean("enabled", false)) return null

    val jsonArr = optJSONArray("messageFilters")
    // Blank entries are dropped from the filter list. A missing array gives an empty list.
    val messageFilters = jsonArr?.let { arr ->
        (0 until arr.length()).mapNotNull { i ->
            arr.optString(i).takeIf { it.isNotBlank() }
        }
    } ?: emptyList()

    // The level name is matched in lower case, so "WARN" selects WARN. An unrecognised name falls
    // back to VERBOSE, the same as an absent one.
    val minLevelStr = optString("minLevel", "verbose").lowercase()
    val minLevel = when (minLevelStr) {
        "error" -> CloudXLogLevel.ERROR
        "warn" -> CloudXLogLevel.WARN
        "info" -> CloudXLogLevel.INFO
        "debug" -> CloudXLogLevel.DEBUG
        "verbose" -> CloudXLogLevel.VERBOSE
        else -> CloudXLogLevel.VERBOSE
    }

    // Missing, zero or negative limits all become null, so only positive values bound the remote
    // log duration or entry count.
    val durationSeconds = if (has("durationSeconds")) optLong("durationSeconds").takeIf { it > 0L } else null
    val maxEntries = if (has("maxEntries")) optInt("maxEntries").takeIf { it > 0 } else null

    return RemoteLogConfig(
        minLevel = minLevel,
        messageFilters = messageFilters,
        durationSeconds = durationSeconds,
        maxEntries = maxEntries,
    )
}

/**
 * Non-object entries under "metrics" are skipped. Sample rates are clamped to 0.0..1.0, so 1.5
 * becomes 1.0 and -0.2 becomes 0.0. The send interval and queue size are raised to at least 1.
 */
private fun JSONObject?.toTelemetryMetricsConfig(): TelemetryMetricsConfig = if (this == null) {
    TelemetryMetricsConfig()
} else {
    val metricsMap = mutableMapOf<String, TelemetryMetricConfig>()
    optJSONObject("metrics")?.let { metricsObj ->
        val keys = metricsObj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val metricObj = metricsObj.optJSONObject(key) ?: continue
            metricsMap[key] = TelemetryMetricConfig(
                sampleRate = metricObj.optDouble(
                    "sampleRate",
                    1.0
                ).coerceIn(0.0, 1.0),
            )
        }
    }
    TelemetryMetricsConfig(
        sendIntervalSeconds = optLong("sendIntervalSeconds", 60L).coerceAtLeast(1L),
        maxQueueSize = optInt("maxQueueSize", 300).coerceAtLeast(1),
        sampleRate = optDouble("sampleRate", 1.0).coerceIn(0.0, 1.0),
        metrics = metricsMap,
    )
}

private fun JSONObject?.toTelemetryEventsConfig(): TelemetryEventsConfig = if (this == null) {
    TelemetryEventsConfig()
} else {
    // Blank names are dropped, and duplicates collapse into the set. A missing array yields an
    // empty set.
    val onceArr = optJSONArray("oncePerAuctionEvents")
    val oncePerAuction = onceArr?.let { arr ->
        (0 until arr.length())
            .mapNotNull { arr.optString(it).takeIf(String::isNotBlank) }
            .toSet()
    } ?: emptySet()
    // Clamping keeps values usable: -2 retries becomes 0, a 0.0 s base delay becomes 0.1 s, and a
    // store size under 1024 bytes becomes 1024. The store size defaults to 5 × 1024 × 1024 =
    // 5,242,880 bytes.
    TelemetryEventsConfig(
        maxRetries = optInt("maxRetries", 3).coerceAtLeast(0),
        retryBaseDelaySeconds = optDouble("retryBaseDelaySeconds", 1.0).coerceAtLeast(0.1),
        maxPendingStoreSizeBytes = optLong("maxPendingStoreSizeBytes", 5L * 1024 * 1024).coerceAtLeast(1024L),
        oncePerAuctionEvents = oncePerAuction,
    )
}

private fun JSONObject?.toTelemetryLogsConfig(): TelemetryLogsConfig = if (this == null) {
    TelemetryLogsConfig()
} else {
    // Defaults are a 300-entry buffer and a 10 s flush. Values below 1 are raised to 1, so a zero
    // or negative setting cannot disable buffering or make the flush interval zero.
    TelemetryLogsConfig(
        maxBufferSize = optInt("maxBufferSize", 300).coerceAtLeast(1),
        flushIntervalSeconds = optLong("flushIntervalSeconds", 10L).coerceAtLeast(1L),
    )
}
