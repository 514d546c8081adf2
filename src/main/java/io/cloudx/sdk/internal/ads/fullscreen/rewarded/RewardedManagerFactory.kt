/*
 * Builds a RewardedManager for a rewarded ad unit by wiring an AdLoader to an AuctionCoordinator,
 * which requests bids through a BidApi configured with the unit's timeout and retry settings.
 * Whenever the coordinator calls its createAdapter lambda with adapter params, the bid is wrapped
 * in a RewardedAdapterWrapperImpl that has its own AdLifecycleTracker. The wrapper later calls
 * back with a listener to obtain the actual adapter. For CloudX bids that adapter comes from the
 * CloudX renderer, and for other networks from the registered per-network factory. The trackers,
 * config and signals provider held by the factory are reused by every manager it creates.
 */
package io.cloudx.sdk.internal.ads.fullscreen.rewarded

import android.content.Context
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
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

internal class RewardedManagerFactory(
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
     * Only the application context is kept and handed to adapters, BidApi and the override loader.
     * The caller's context object itself is never stored.
     */
    private val appContext = context.applicationContext

    /**
     * Throws when a CloudX bid has no creativeType. Otherwise it returns whatever the chosen
     * factory creates.
     */
    private fun createAdapter(
        adapterParams: AdapterParams,
        adUnitName: String,
        reward: CloudXReward,
        listener: CloudXRewardedAdapterListener
    ): CloudXRewardedAdapter {
        // CloudX's own renderer path: the renderer's rewarded factory builds the adapter.
        if (adapterParams.bid.adNetwork == AdNetwork.CloudX) {
            // CloudX bids skip the network factory map. The renderer receives the bid's raw adm,
            // creative type and player config, the wrapper's listener, and telemetry scoped to
            // this bid, auction and the Rewarded ad type.
            return adapterFactories.renderer.rewarded.create(
                context = appContext,
                adm = adapterParams.bid.adm,
                creativeType = adapterParams.bid.creativeType
                    ?: /* bids without a creative type should already have been filtered in jsonToBidResponse; reject the bid defensively */
                    throw IllegalArgumentException("CloudX bid missing creativeType -- should be filtered in jsonToBidResponse"),
                playerConfig = adapterParams.bid.playerConfig,
                reward = reward,
                listener = listener,
                rendererTelemetry = MetricsRendererTelemetry(
                    metricsTelemetryTracker,
                    buildRendererTelemetryContext(
                        bid = adapterParams.bid,
                        auctionId = adapterParams.auctionId,
                        adType = AdType.Rewarded.name,
                        auctionPayload = adapterParams.auctionPayload,
                    )
                ),
                bidId = adapterParams.bid.id,
                adomain = adapterParams.bid.adomain,
            )
        }

        // Third-party path. The component label is the network's string form followed by
        // RewardedAdapter, server extras come from the bid, and local extras are always empty.
        val params = AdapterParamsFactory.createRewardedParams(
            context = appContext,
            adUnitId = adapterParams.adUnitId,
            adm = adapterParams.bid.adm,
            component = "${adapterParams.bid.adNetwork}RewardedAdapter",
            serverExtras = adapterParams.bid.adapterExtras,
            localExtras = mapOf(),
            reward = reward,
            listener = listener,
        )

        // The !! throws NullPointerException when no rewarded factory is registered for the bid's
        // network. Every non-CloudX network that can win a bid therefore needs an entry in
        // rewardedAds.
        val factory = adapterFactories.rewardedAds[adapterParams.bid.adNetwork]!!

        return factory.create(params)
    }

    /**
     * Each call builds a fresh AdLoader, AuctionCoordinator and BidApi, so managers share only the
     * factory's trackers, config and signals provider. pubBidRequestExtrasProvider is passed as a
     * function, so publisher extras are read when the coordinator invokes it rather than captured
     * here.
     */
    fun createRewardedManager(
        adUnit: Config.AdUnit.Rewarded,
        pubBidRequestExtrasProvider: () -> Map<String, Any>,
    ): RewardedManager {

        val adType = AdType.Rewarded

        // The arbiter flag, bid timeout (widened to Long) and retry count are evaluated once here
        // and passed by value. The createAdapter lambda defers building the real adapter: the
        // wrapper gets a function, calls it with its own listener, and the resulting adapter
        // reports to that listener.
        val adLoader = AdLoader(
            adUnitId = adUnit.id,
            adUnitName = adUnit.name,
            auctionCoordinator = AuctionCoordinator(
                appKey = appKey,
                adType = adType,
                bidSignalsProvider = bidSignalsProvider,
                pubBidRequestExtrasProvider = pubBidRequestExtrasProvider,
                neftaService = neftaService,
                arbiterEnabled = config.isArbiterEnabledFor(adUnit),
                bidApi = BidApi(
                    context = appContext,
                    endpointUrl = config.auctionEndpointUrl,
                    timeoutMillis = adUnit.bidResponseTimeoutMillis.toLong(),
                    maxRetries = adUnit.bidRequestMaxRetries,
                    eventTelemetryTracker = eventTelemetryTracker,
                    bidResponseOverrideLoader = BidResponseOverrideLoaderFactory.create(appContext),
                ),
                adUnitId = adUnit.id,
                adUnitName = adUnit.name,
                eventTelemetryTracker = eventTelemetryTracker,
                metricsTelemetryTracker = metricsTelemetryTracker,
                createAdapter = { adapterParams ->
                    RewardedAdapterWrapperImpl(
                        adUnitId = adapterParams.adUnitId,
                        networkName = adapterParams.bid.adNetwork.networkName,
                        networkPlacement = adapterParams.bid.networkPlacement,
                        revenue = adapterParams.revenue,
                        auctionPayload = adapterParams.auctionPayload,
                        bidPayload = adapterParams.bid.bidPayload,
                        arbiterAuctionPayload = adapterParams.arbiterAuctionPayload,
                        arbiterBidPayload = adapterParams.bid.arbiterBidPayload,
                        adLifecycleTracker = AdLifecycleTracker(
                            sessionMetricsTracker = sessionMetricsTracker,
                            eventTelemetryTracker = eventTelemetryTracker,
                            metricsTelemetryTracker = metricsTelemetryTracker,
                            auctionId = adapterParams.auctionId,
                            adUnitId = adapterParams.adUnitId,
                            bid = adapterParams.bid,
                            adType = adType,
                            auctionPayload = adapterParams.auctionPayload
                        )
                    ) { listener ->
                        createAdapter(
                            adapterParams = adapterParams,
                            adUnitName = adUnit.name,
                            reward = adUnit.reward,
                            listener = listener,
                        )
                    }
                }
            ),
            adapterLoadTimeoutMillis = adUnit.adapterLoadTimeoutMillis,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            adType = adType,
        )

        // The manager gets only the ad unit id and this loader, so it reaches auctions and
        // adapters solely through the loader.
        return RewardedManager(adUnitId = adUnit.id, adLoader = adLoader)
    }
}
