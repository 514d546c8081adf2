/*
 * Builds one InterstitialManager per interstitial ad unit by wiring together a bid client, an
 * auction coordinator and an ad loader. The constructor takes shared trackers, config and adapter
 * factories that are passed into every object it creates. createInterstitialManager is the public
 * entry point. It builds the parts in dependency order: BidApi feeds AuctionCoordinator, which
 * feeds AdLoader, which is handed to InterstitialManager. The private createAdapter runs when the
 * coordinator's adapter lambda needs a concrete ad. It routes CloudX bids to the built-in renderer
 * and all other bids to the network adapter registered for that network.
 */
package io.cloudx.sdk.internal.ads.fullscreen.interstitial

import android.content.Context

import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.AdType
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
import io.cloudx.sdk.internal.nefta.CXNeftaService
import io.cloudx.sdk.internal.renderer.MetricsRendererTelemetry
import io.cloudx.sdk.internal.renderer.buildRendererTelemetryContext
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker

internal class InterstitialManagerFactory(
    context: Context,
    private val appKey: String,
    private val config: Config,
    private val adapterFactories: AdapterFactories,
    private val sessionMetricsTracker: SessionMetricsTracker,
    private val eventTelemetryTracker: EventTelemetryTracker,
    private val metricsTelemetryTracker: MetricsTelemetryTracker,
    private val bidSignalsProvider: BidSignalsProvider,
    private val neftaService: CXNeftaService? = null
) {

    /**
     * Stores the application context rather than the passed one, so the renderer, adapters and
     * BidApi built here never hold the caller's context, such as an Activity.
     */
    private val appContext = context.applicationContext

    private fun createAdapter(
        adapterParams: AdapterParams,
        adUnitName: String,
        listener: CloudXInterstitialAdapterListener
    ): CloudXInterstitialAdapter {
        // Bids won by CloudX itself go to the renderer factory and return early. Every other
        // network falls through to the factory map lookup below.
        if (adapterParams.bid.adNetwork == AdNetwork.CloudX) {
            val creativeType = adapterParams.bid.creativeType
            // The renderer needs a creative type, so a CloudX bid without one throws
            // IllegalArgumentException instead of creating an adapter.
            if (creativeType == null) {
                throw IllegalArgumentException("CloudX bid missing creativeType -- should be filtered in jsonToBidResponse")
            }
            return adapterFactories.renderer.interstitial.create(
                context = appContext,
                adm = adapterParams.bid.adm,
                listener = listener,
                creativeType = creativeType,
                playerConfig = adapterParams.bid.playerConfig,
                rendererTelemetry = MetricsRendererTelemetry(
                    tracker = metricsTelemetryTracker,
                    rendererContext = buildRendererTelemetryContext(
                        bid = adapterParams.bid,
                        auctionId = adapterParams.auctionId,
                        adType = AdType.Interstitial.name,
                        auctionPayload = adapterParams.auctionPayload
                    )
                ),
                bidId = adapterParams.bid.id,
                adomain = adapterParams.bid.adomain,
            )
        }
        // Packs the bid's markup and server extras for a third-party adapter. Local extras are
        // always empty here. The component label is the network's string form followed by
        // "InterstitialAdapter".
        val params = AdapterParamsFactory.createInterstitialParams(
            context = appContext,
            adUnitId = adapterParams.adUnitId,
            adm = adapterParams.bid.adm,
            serverExtras = adapterParams.bid.adapterExtras,
            localExtras = emptyMap(),
            listener = listener,
            component = "${adapterParams.bid.adNetwork}InterstitialAdapter",
        )
        // The !! throws NullPointerException when no interstitial factory is registered for the
        // bid's network. Bids for unregistered networks therefore fail here rather than returning
        // null.
        return adapterFactories.interstitials[adapterParams.bid.adNetwork]!!.create(params)
    }

    /**
     * Each call builds a new, independent chain, so two ad units never share a BidApi, coordinator
     * or loader. The publisher extras provider is passed through as a function, so its map is read
     * by the coordinator rather than captured once here.
     */
    fun createInterstitialManager(
        adUnit: Config.AdUnit.Interstitial,
        pubBidRequestExtrasProvider: () -> Map<String, Any>
    ): InterstitialManager {

        // The let only binds AdType.Interstitial to the name interstitial. The same type tag then
        // reaches the coordinator, the lifecycle tracker and the loader.
        return AdType.Interstitial.let { interstitial ->

            val bidApi = BidApi(
                context = appContext,
                endpointUrl = config.auctionEndpointUrl,
                timeoutMillis = adUnit.bidResponseTimeoutMillis.toLong(),
                maxRetries = adUnit.bidRequestMaxRetries,
                eventTelemetryTracker = eventTelemetryTracker,
                bidResponseOverrideLoader = BidResponseOverrideLoaderFactory.create(appContext)
            )

            // The createAdapter lambda gets per-bid params. It wraps each bid with its own
            // AdLifecycleTracker for that auction and bid. The real network adapter is made later,
            // through createInterstitialAdapter, once the wrapper supplies its listener.
            val adAuctionCoordinator = AuctionCoordinator(
                appKey = appKey,
                adUnitId = adUnit.id,
                adUnitName = adUnit.name,
                adType = interstitial,
                bidSignalsProvider = bidSignalsProvider,
                pubBidRequestExtrasProvider = pubBidRequestExtrasProvider,
                neftaService = neftaService,
                arbiterEnabled = config.isArbiterEnabledFor(adUnit),
                bidApi = bidApi,
                eventTelemetryTracker = eventTelemetryTracker,
                metricsTelemetryTracker = metricsTelemetryTracker,
                createAdapter = {
                    InterstitialAdapterWrapperImpl(
                        adUnitId = it.adUnitId,
                        networkName = it.bid.adNetwork.networkName,
                        networkPlacement = it.bid.networkPlacement,
                        revenue = it.revenue,
                        adLifecycleTracker = AdLifecycleTracker(
                            sessionMetricsTracker = sessionMetricsTracker,
                            eventTelemetryTracker = eventTelemetryTracker,
                            metricsTelemetryTracker = metricsTelemetryTracker,
                            auctionId = it.auctionId,
                            adUnitId = it.adUnitId,
                            bid = it.bid,
                            adType = interstitial,
                            auctionPayload = it.auctionPayload
                        ),
                        auctionPayload = it.auctionPayload,
                        bidPayload = it.bid.bidPayload,
                        arbiterAuctionPayload = it.arbiterAuctionPayload,
                        arbiterBidPayload = it.bid.arbiterBidPayload,
                        createInterstitialAdapter = { p ->
                            createAdapter(it, adUnit.name, p)
                        }
                    )
                }
            )

            // The loader gets the coordinator and the ad unit's adapter load timeout.
            val adLoader = AdLoader(
                adUnitId = adUnit.id,
                adUnitName = adUnit.name,
                auctionCoordinator = adAuctionCoordinator,
                adapterLoadTimeoutMillis = adUnit.adapterLoadTimeoutMillis,
                eventTelemetryTracker = eventTelemetryTracker,
                metricsTelemetryTracker = metricsTelemetryTracker,
                adType = interstitial
            )

            // The manager sees only the ad unit id and the loader. The bid client and coordinator
            // are reachable only through the loader.
            InterstitialManager(
                adUnitId = adUnit.id,
                adLoader = adLoader
            )
        }
    }
}
