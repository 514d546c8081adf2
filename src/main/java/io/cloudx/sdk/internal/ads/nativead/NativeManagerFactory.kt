/*
 * Builds the object chain behind one native ad unit: a bid client, an auction coordinator, an ad
 * loader, and the NativeManager that wraps the loader. The factory holds SDK-wide pieces (config,
 * adapter factories, trackers, bid signals), and createNativeManager combines them with one ad
 * unit's settings and the publisher's provider lambdas. When the coordinator needs an adapter for
 * a bid, its createAdapter callback builds a NativeAdapterWrapperImpl with a fresh
 * AdLifecycleTracker for that auction and bid. The wrapper also gets a lambda that, once given a
 * listener, calls the private createAdapter to resolve the network's native factory.
 */
package io.cloudx.sdk.internal.ads.nativead

import android.content.Context
import io.cloudx.sdk.adapter.CloudXNativeAdAdapter
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterFactory
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterListener
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.toCloudXAdFormat
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.ads.AdLifecycleTracker
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.ads.AdapterParams
import io.cloudx.sdk.internal.ads.AuctionCoordinator
import io.cloudx.sdk.internal.bid.BidApi
import io.cloudx.sdk.internal.bid.BidResponseOverrideLoaderFactory
import io.cloudx.sdk.internal.bid.BidSignalsProvider
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.config.isArbiterEnabledFor
import io.cloudx.sdk.internal.initialization.AdapterFactories
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker

internal class NativeManagerFactory(
    context: Context,
    private val appKey: String,
    private val config: Config,
    private val adapterFactories: AdapterFactories,
    private val sessionMetricsTracker: SessionMetricsTracker,
    private val eventTelemetryTracker: EventTelemetryTracker,
    private val metricsTelemetryTracker: MetricsTelemetryTracker,
    private val bidSignalsProvider: BidSignalsProvider,
) {
    /**
     * Only the application context is kept and passed to BidApi, the override loader and the
     * network adapters, so a passed-in Activity context is not held for the factory's lifetime.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Each call builds a new, independent bid client, coordinator and loader for the given ad
     * unit. The placement and local-extras providers are not read here; they run later, inside the
     * adapter callbacks, so they pick up the publisher's current values.
     */
    fun createNativeManager(
        adUnit: Config.AdUnit.Native,
        placementProvider: () -> String?,
        customDataProvider: () -> String?,
        pubBidRequestExtrasProvider: () -> Map<String, Any>,
        adapterLocalExtrasProvider: () -> Map<String, Any>,
    ): NativeManager {
        val adType = AdType.Native

        // Timeout and retry limits come from the ad unit, while the endpoint comes from the global
        // config; the int timeout is widened to Long for BidApi.
        val api = BidApi(
            context = appContext,
            endpointUrl = config.auctionEndpointUrl,
            timeoutMillis = adUnit.bidResponseTimeoutMillis.toLong(),
            maxRetries = adUnit.bidRequestMaxRetries,
            eventTelemetryTracker = eventTelemetryTracker,
            bidResponseOverrideLoader = BidResponseOverrideLoaderFactory.create(appContext)
        )

        // Inside createAdapter, placementProvider is read once when the wrapper is built, but
        // adapterLocalExtrasProvider is read only when the wrapper calls createNativeAdapter with
        // its listener.
        val coordinator = AuctionCoordinator(
            appKey = appKey,
            adUnitId = adUnit.id,
            adUnitName = adUnit.name,
            adType = adType,
            bidSignalsProvider = bidSignalsProvider,
            pubBidRequestExtrasProvider = pubBidRequestExtrasProvider,
            arbiterEnabled = config.isArbiterEnabledFor(adUnit),
            bidApi = api,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            createAdapter = { params ->
                NativeAdapterWrapperImpl(
                    adFormat = adType.toCloudXAdFormat(),
                    adUnitId = params.adUnitId,
                    networkName = params.bid.networkNameRaw,
                    networkPlacement = params.bid.networkPlacement,
                    revenue = params.revenue,
                    placement = placementProvider(),
                    adLifecycleTracker = AdLifecycleTracker(
                        sessionMetricsTracker = sessionMetricsTracker,
                        eventTelemetryTracker = eventTelemetryTracker,
                        metricsTelemetryTracker = metricsTelemetryTracker,
                        auctionId = params.auctionId,
                        adUnitId = params.adUnitId,
                        bid = params.bid,
                        adType = adType,
                        auctionPayload = params.auctionPayload
                    ),
                    auctionPayload = params.auctionPayload,
                    bidPayload = params.bid.bidPayload,
                    arbiterAuctionPayload = params.arbiterAuctionPayload,
                    arbiterBidPayload = params.bid.arbiterBidPayload,
                    createNativeAdapter = { listener ->
                        createAdapter(
                            adapterParams = params,
                            localExtras = adapterLocalExtrasProvider(),
                            listener = listener,
                        )
                    }
                )
            }
        )


        // The loader drives the coordinator and limits each adapter load to the ad unit's
        // adapterLoadTimeoutMillis.
        val adLoader = AdLoader(
            adUnitId = adUnit.id,
            adUnitName = adUnit.name,
            auctionCoordinator = coordinator,
            adapterLoadTimeoutMillis = adUnit.adapterLoadTimeoutMillis,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            adType = adType,
        )

        return NativeManager(
            adUnitId = adUnit.id,
            adLoader = adLoader
        )
    }

    /**
     * Resolves the network factory from bid.adNetwork. If no native factory is registered for that
     * network, it throws IllegalStateException instead of returning null, so the failure surfaces
     * when the wrapper asks for its adapter.
     */
    private fun createAdapter(
        adapterParams: AdapterParams,
        localExtras: Map<String, Any>,
        listener: CloudXNativeAdAdapterListener,
    ): CloudXNativeAdAdapter {

        val adapterName = adapterParams.bid.adNetwork

        val networkAdapterFactory: CloudXNativeAdAdapterFactory =
            adapterFactories.nativeAds[adapterName] ?: throw IllegalStateException(
                "No native ad adapter factory registered for '${adapterName.networkName}'. " +
                        "Ensure the ${adapterName.networkName} adapter module is included as a dependency " +
                        "and registers a native ad factory."
            )

        // Server extras come from the bid and local extras from the publisher; the component label
        // is the adNetwork value followed by "NativeAdapter".
        return networkAdapterFactory.create(
            AdapterParamsFactory.createNativeParams(
                context = appContext,
                adUnitId = adapterParams.adUnitId,
                adm = adapterParams.bid.adm,
                serverExtras = adapterParams.bid.adapterExtras,
                localExtras = localExtras,
                listener = listener,
                component = "${adapterParams.bid.adNetwork}NativeAdapter",
            )
        )
    }
}
