/*
 * Assembles the chain that one banner ad unit loads through. createBannerManager wires an
 * AuctionCoordinator into an AdLoader, and that loader into a BannerManager. The coordinator's
 * createAdapter lambda turns each bid into a BannerAdapterWrapperImpl. The wrapper creates its
 * network adapter only once it hands over a listener; that call reaches createAdapter here, which
 * picks the renderer, native-bridge or banner-factory path. The app key, config, adapter
 * factories, trackers and signals provider are shared by every manager this factory builds, while
 * the context, ad unit, container and providers are supplied per call.
 */
package io.cloudx.sdk.internal.ads.banner

import android.content.Context
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdViewAdapterParams
import io.cloudx.sdk.adapter.CloudXAdViewSize
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.size
import io.cloudx.sdk.internal.toCloudXAdFormat
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.ads.AdLifecycleTracker
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.ads.AdapterParams
import io.cloudx.sdk.internal.ads.AuctionCoordinator
import io.cloudx.sdk.internal.bid.BidApi
import io.cloudx.sdk.internal.bid.BidResponseOverrideLoaderFactory
import io.cloudx.sdk.internal.bid.BidSignalsProvider
import io.cloudx.sdk.internal.bid.OpenRtbMarkupType
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.config.isArbiterEnabledFor
import io.cloudx.sdk.internal.initialization.AdapterFactories
import io.cloudx.sdk.internal.renderer.MetricsRendererTelemetry
import io.cloudx.sdk.internal.renderer.buildRendererTelemetryContext
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the dependencies shared by all banner managers it creates, so one instance can serve many
 * ad units.
 */
internal class BannerManagerFactory(
    private val appKey: String,
    private val config: Config,
    private val adapterFactories: AdapterFactories,
    private val sessionMetricsTracker: SessionMetricsTracker,
    private val eventTelemetryTracker: EventTelemetryTracker,
    private val metricsTelemetryTracker: MetricsTelemetryTracker,
    private val bidSignalsProvider: BidSignalsProvider,
) {

    /**
     * Each call builds a new BidApi, coordinator, loader and manager, so banners share only the
     * constructor dependencies.
     */
    fun createBannerManager(
        context: Context,
        adUnit: Config.AdUnit.Banner,
        adType: AdType,
        adViewContainer: CXAdViewContainer,
        bannerVisibility: StateFlow<Boolean>,
        placementProvider: () -> String?,
        customDataProvider: () -> String?,
        pubBidRequestExtrasProvider: () -> Map<String, Any>,
    ): BannerManager {
        // BannerManager takes its refresh interval in seconds, so the ad unit's millisecond rate
        // is divided by 1000 here.
        val refreshSeconds = adUnit.refreshRateMillis / 1000
        // The view size is derived once from the ad type and captured by the adapter lambda for
        // every bid this manager handles.
        val adSize = adType.size()
        // The BidApi takes its timeout and retry count from the ad unit, and the arbiter flag is
        // read from config once, at creation. The createAdapter lambda runs per bid: it reads
        // placement and custom data at that moment, gives each wrapper its own AdLifecycleTracker
        // bound to that auction and bid, and passes a createBannerAdapter closure that delays
        // building the network adapter until the wrapper supplies its listener.
        val auctionCoordinator = AuctionCoordinator(
            appKey = appKey,
            adUnitId = adUnit.id,
            adUnitName = adUnit.name,
            adType = adType,
            bidSignalsProvider = bidSignalsProvider,
            pubBidRequestExtrasProvider = pubBidRequestExtrasProvider,
            arbiterEnabled = config.isArbiterEnabledFor(adUnit),
            bidApi = BidApi(
                context = context,
                endpointUrl = config.auctionEndpointUrl,
                timeoutMillis = adUnit.bidResponseTimeoutMillis.toLong(),
                maxRetries = adUnit.bidRequestMaxRetries,
                eventTelemetryTracker = eventTelemetryTracker,
                bidResponseOverrideLoader = BidResponseOverrideLoaderFactory.create(context),
            ),
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            createAdapter = { adapterParams ->

                val placement = placementProvider.invoke()
                val customData = customDataProvider.invoke()
                val adapterWrapperEventCenter = AdLifecycleTracker(
                    sessionMetricsTracker = sessionMetricsTracker,
                    eventTelemetryTracker = eventTelemetryTracker,
                    metricsTelemetryTracker = metricsTelemetryTracker,
                    auctionId = adapterParams.auctionId,
                    adUnitId = adapterParams.adUnitId,
                    bid = adapterParams.bid,
                    adType = adType,
                    auctionPayload = adapterParams.auctionPayload,
                )

                BannerAdapterWrapperImpl(
                    adFormat = adType.toCloudXAdFormat(),
                    adUnitId = adapterParams.adUnitId,
                    networkName = adapterParams.bid.networkNameRaw,
                    networkPlacement = adapterParams.bid.networkPlacement,
                    revenue = adapterParams.revenue,
                    placement = placement,
                    customData = customData,
                    adLifecycleTracker = adapterWrapperEventCenter,
                    adViewContainer = adViewContainer,
                    auctionPayload = adapterParams.auctionPayload,
                    bidPayload = adapterParams.bid.bidPayload,
                    arbiterAuctionPayload = adapterParams.arbiterAuctionPayload,
                    arbiterBidPayload = adapterParams.bid.arbiterBidPayload,
                    createBannerAdapter = { adapterListener ->
                        createAdapter(
                            context = context,
                            adapterParams = adapterParams,
                            adViewSize = adSize,
                            adType = adType,
                            adUnitName = adUnit.name,
                            listener = adapterListener
                        )
                    }
                )
            },
        )

        // The loader needs the coordinator built above, and it takes the adapter load timeout from
        // the ad unit.
        val adLoader = AdLoader(
            adUnitId = adUnit.id,
            adUnitName = adUnit.name,
            auctionCoordinator = auctionCoordinator,
            adapterLoadTimeoutMillis = adUnit.adapterLoadTimeoutMillis,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            adType = adType
        )

        // The manager receives the loader, the caller's visibility flow and the refresh interval
        // in seconds.
        return BannerManager(
            adUnitId = adUnit.id,
            adLoader = adLoader,
            bannerVisibility = bannerVisibility,
            refreshSeconds = refreshSeconds,
            metricsTelemetryTracker = metricsTelemetryTracker,
        )
    }

    /**
     * Creates and configures the ad adapter
     */
    internal fun createAdapter(
        context: Context,
        adapterParams: AdapterParams,
        adViewSize: CloudXAdViewSize,
        adType: AdType,
        adUnitName: String,
        listener: CloudXAdViewAdapterListener
    ): CloudXAdViewAdapter {
        // CloudX bids go through the built-in renderer; native-markup bids from
        // other networks are bridged into a banner via NativeBannerBridge; all
        // other bids use the network's banner adapter factory.
        return if (adapterParams.bid.adNetwork == AdNetwork.CloudX) {
            // CloudX bids must carry a creativeType; if it is null, error() throws an
            // IllegalStateException. Renderer telemetry is tagged with the bid, auction id, ad
            // type name and auction payload.
            adapterFactories.renderer.banner.create(
                context = context,
                adm = adapterParams.bid.adm,
                adapterListener = listener,
                creativeType = adapterParams.bid.creativeType
                    ?: error("CloudX bid missing creativeType -- should be filtered in jsonToBidResponse"),
                rendererTelemetry = MetricsRendererTelemetry(
                    metricsTelemetryTracker,
                    buildRendererTelemetryContext(
                        bid = adapterParams.bid,
                        auctionId = adapterParams.auctionId,
                        adType = adType.name,
                        auctionPayload = adapterParams.auctionPayload,
                    ),
                ),
                bidId = adapterParams.bid.id,
                adomain = adapterParams.bid.adomain,
            )
        } else if (adapterParams.bid.mtype == OpenRtbMarkupType.Native) {
            // The native factory is looked up by the bid's network. If none is registered, error()
            // throws an IllegalStateException that names the raw network name.
            val factory = adapterFactories.nativeAds[adapterParams.bid.adNetwork]
                ?: error(
                    "No native ad factory registered for '${adapterParams.bid.networkNameRaw}' " +
                        "— required for native-in-banner routing",
                )
            // The bridged params use the application context rather than the given context, and
            // empty local extras. The component label is the network name followed by
            // BannerAdapter.
            val bridgedParams: CloudXAdViewAdapterParams = AdapterParamsFactory.createAdViewParams(
                context = context.applicationContext,
                adUnitId = adapterParams.adUnitId,
                adm = adapterParams.bid.adm,
                serverExtras = adapterParams.bid.adapterExtras,
                localExtras = emptyMap(),
                adViewSize = adViewSize,
                listener = listener,
                component = "${adapterParams.bid.adNetwork.networkName}BannerAdapter",
            )
            // NativeBannerBridge is returned as the CloudXAdViewAdapter. It pairs the banner-style
            // params and listener with the network's native factory.
            NativeBannerBridge(bridgedParams, factory)
        } else {
            // These params match the native branch, except that the context passed in is used
            // unchanged.
            val viewAdapterParams: CloudXAdViewAdapterParams = AdapterParamsFactory.createAdViewParams(
                context = context,
                adUnitId = adapterParams.adUnitId,
                adm = adapterParams.bid.adm,
                serverExtras = adapterParams.bid.adapterExtras,
                localExtras = emptyMap(),
                adViewSize = adViewSize,
                listener = listener,
                component = "${adapterParams.bid.adNetwork.networkName}BannerAdapter",
            )
            // Banner factories are keyed by network. If none is registered for the bid's network,
            // the !! throws a NullPointerException before create runs.
            val adapterFactory = adapterFactories.banners[adapterParams.bid.adNetwork]
            adapterFactory!!.create(viewAdapterParams)
        }
    }

}
