/*
 * Holds the SDK's configuration as immutable values: account identity, optional endpoint URLs,
 * per-network bidder settings, ad unit definitions, and metrics and telemetry settings. Config is
 * the root, and it nests the ad unit hierarchy and the smaller settings classes. Most fields have
 * defaults, so a caller must supply only seven values: accountId, accountName, configPayload,
 * auctionEndpointUrl, bidders, adUnits and metrics. Changes to a value are made by copying,
 * because every field is a val.
 */
package io.cloudx.sdk.internal.config

import android.os.Bundle
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.remotelog.RemoteLogConfig
import io.cloudx.sdk.internal.telemetry.TelemetryEventsConfig
import io.cloudx.sdk.internal.telemetry.TelemetryLogsConfig
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsConfig

/**
 * As a data class, Config gets equals, hashCode and copy. Equality compares the adUnits map by its
 * AdUnit values, and those classes are not data classes, so they compare by reference. Two Configs
 * built from identical input are therefore unequal unless they share the same AdUnit instances.
 * Each endpoint URL defaults to null, so a missing endpoint is null rather than empty.
 */
internal data class Config(
    val accountId: String,
    val accountName: String,
    val country: String = "",
    val configPayload: String,
    val auctionEndpointUrl: String,
    val arbiterEndpointUrl: String? = null,
    val arbiterTimeoutMs: Long? = null,
    val neftaInitUrl: String? = null,
    val sdkInitEndpointUrl: String? = null,
    val sdkBidReqEndpointUrl: String? = null,
    val sdkLoadSuccessEndpointUrl: String? = null,
    val sdkLossEndpointUrl: String? = null,
    val sdkImpressionEndpointUrl: String? = null,
    val sdkClickEndpointUrl: String? = null,
    val sdkRewardEndpointUrl: String? = null,
    val sdkAdRevenueEndpointUrl: String? = null,
    val sdkErrorEndpointUrl: String? = null,
    val sdkMetricsEndpointUrl: String? = null,
    val sdkCrashEndpointUrl: String? = null,
    val sdkLogEndpointUrl: String? = null,
    val bidders: Map<AdNetwork, Bidder>,
    val adUnits: Map<String, AdUnit>,
    val metrics: MetricsConfig,
    val deviceConfig: DeviceConfig = DeviceConfig(),
    val remoteLogConfig: RemoteLogConfig? = null,
    val telemetryMetricsConfig: TelemetryMetricsConfig = TelemetryMetricsConfig(),
    val telemetryEventsConfig: TelemetryEventsConfig = TelemetryEventsConfig(),
    val telemetryLogsConfig: TelemetryLogsConfig = TelemetryLogsConfig(),
    val serverTimeMs: Long? = null,
    val rawJson: String? = null,
) {

    /**
     * A sealed hierarchy with five concrete leaves: Interstitial, Rewarded, Native,
     * Banner.Standard and Banner.MREC. A when over AdUnit can be exhaustive without an else
     * branch. A new subclass would make every such when fail to compile until it is handled.
     */
    internal sealed class AdUnit(
        val id: String,
        val name: String,
        val bidResponseTimeoutMillis: Int,
        val adapterLoadTimeoutMillis: Int,
        val bidRequestMaxRetries: Int,
        val arbiterEnabled: Boolean = false
    ) {
        /**
         * Forwards every argument unchanged to AdUnit and adds no state of its own.
         */
        class Interstitial(
            id: String,
            name: String,
            bidResponseTimeoutMillis: Int,
            adapterLoadTimeoutMillis: Int,
            bidRequestMaxRetries: Int,
            arbiterEnabled: Boolean = false
        ) : AdUnit(
            id,
            name,
            bidResponseTimeoutMillis,
            adapterLoadTimeoutMillis,
            bidRequestMaxRetries,
            arbiterEnabled
        )

        /**
         * The only ad unit type that carries a reward. Code must narrow to Rewarded before it can
         * read the reward field.
         */
        class Rewarded(
            id: String,
            name: String,
            bidResponseTimeoutMillis: Int,
            adapterLoadTimeoutMillis: Int,
            bidRequestMaxRetries: Int,
            val reward: CloudXReward,
            arbiterEnabled: Boolean = false
        ) : AdUnit(
            id,
            name,
            bidResponseTimeoutMillis,
            adapterLoadTimeoutMillis,
            bidRequestMaxRetries,
            arbiterEnabled
        )

        /**
         * Forwards every argument to AdUnit, as Interstitial does, and adds no fields.
         */
        class Native(
            id: String,
            name: String,
            bidResponseTimeoutMillis: Int,
            adapterLoadTimeoutMillis: Int,
            bidRequestMaxRetries: Int,
            arbiterEnabled: Boolean = false
        ) : AdUnit(
            id,
            name,
            bidResponseTimeoutMillis,
            adapterLoadTimeoutMillis,
            bidRequestMaxRetries,
            arbiterEnabled
        )

        /**
         * Adds refreshRateMillis, which only banner formats have. arbiterEnabled has no default at
         * this level, so each subclass must pass it on explicitly. Both subclasses default it to
         * false.
         */
        sealed class Banner(
            id: String,
            name: String,
            bidResponseTimeoutMillis: Int,
            adapterLoadTimeoutMillis: Int,
            bidRequestMaxRetries: Int,
            val refreshRateMillis: Int,
            arbiterEnabled: Boolean
        ) : AdUnit(
            id,
            name,
            bidResponseTimeoutMillis,
            adapterLoadTimeoutMillis,
            bidRequestMaxRetries,
            arbiterEnabled
        ) {
            // Differs from MREC only by its type, so code that needs the format must check which
            // class it has.
            class Standard(
                id: String,
                name: String,
                bidResponseTimeoutMillis: Int,
                adapterLoadTimeoutMillis: Int,
                bidRequestMaxRetries: Int,
                refreshRateMillis: Int,
                arbiterEnabled: Boolean = false
            ) : Banner(
                id,
                name,
                bidResponseTimeoutMillis,
                adapterLoadTimeoutMillis,
                bidRequestMaxRetries,
                refreshRateMillis,
                arbiterEnabled
            )

            // Has the same constructor shape as Standard and is told apart only by its class.
            class MREC(
                id: String,
                name: String,
                bidResponseTimeoutMillis: Int,
                adapterLoadTimeoutMillis: Int,
                bidRequestMaxRetries: Int,
                refreshRateMillis: Int,
                arbiterEnabled: Boolean = false
            ) : Banner(
                id,
                name,
                bidResponseTimeoutMillis,
                adapterLoadTimeoutMillis,
                bidRequestMaxRetries,
                refreshRateMillis,
                arbiterEnabled
            )
        }
    }

    /**
     * Holds the settings for one bidder, keyed by AdNetwork in Config.bidders. A null
     * bidRequestExtrasTimeoutMs means no value was given, while softInitTimeoutMs must always be
     * supplied.
     */
    internal data class Bidder(
        /**
         * Adapter initialization data.
         */
        val initData: Bundle,
        val softInitTimeoutMs: Long,
        val bidRequestExtrasTimeoutMs: Long? = null,
    )

    /**
     * test is an Int, not a Boolean, so it can hold more than two values. All three fields default
     * to zero or false.
     */
    internal data class DeviceConfig(
        val test: Int = 0,
        val debug: Boolean = false,
        val cachedInitEnabled: Boolean = false
    )

    /**
     * Unless set, metrics go out every 60 seconds with a queue of at most 300 and a sample rate of
     * 1.0. Each enable flag is a nullable Boolean, so "not set" (null) is kept apart from an
     * explicit false.
     */
    internal data class MetricsConfig(
        val sendIntervalSeconds: Long = 60,
        val maxQueueSize: Int = 300,
        val sampleRate: Double = 1.0,
        val sdkApiCallsEnabled: Boolean? = null,
        val networkCallsEnabled: Boolean? = null,
        val networkCallsBidReqEnabled: Boolean? = null,
        val networkCallsInitSdkReqEnabled: Boolean? = null,
        val networkCallsAdapterInitEnabled: Boolean? = null,
        val networkCallsAdapterLoadEnabled: Boolean? = null,
        val networkCallsAdapterErrorEnabled: Boolean? = null,
        val networkCallsTimeToFirstAdEnabled: Boolean? = null,
        val networkCallsBidTokenEnabled: Boolean? = null,
    )
}
