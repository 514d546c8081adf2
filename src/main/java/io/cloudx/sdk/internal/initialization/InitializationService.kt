/*
 * Builds the SDK's runtime context from a resolved remote config, wiring telemetry, crash
 * reporting, privacy forwarding, adapters and the ad manager factories together. The public
 * initialize creates the shared config service, clock and privacy service, then hands them to the
 * private overload, which runs every setup step in a fixed order and returns a CXSdkContext.
 * Config resolution and adapter initialization are the two steps that end the run early with a
 * failure result. Thrown exceptions other than cancellation wipe the config cache before being
 * rethrown. The event, metrics and crash trackers and the sdk block provider are created once per
 * run and passed into every later component.
 */
package io.cloudx.sdk.internal.initialization

import android.content.Context
import io.cloudx.sdk.CloudXLogLevel
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.CXSdkContext
import io.cloudx.sdk.internal.LogcatHandler
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.ads.banner.BannerManagerFactory
import io.cloudx.sdk.internal.ads.fullscreen.interstitial.InterstitialManagerFactory
import io.cloudx.sdk.internal.ads.fullscreen.rewarded.RewardedManagerFactory
import io.cloudx.sdk.internal.ads.nativead.NativeManagerFactory
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.arbiter.ArbiterApi
import io.cloudx.sdk.internal.arbiter.ArbiterRequestProvider
import io.cloudx.sdk.internal.arbiter.ArbiterService
import io.cloudx.sdk.internal.bid.AdapterBidRequestExtrasCollector
import io.cloudx.sdk.internal.bid.BidSignalsProvider
import io.cloudx.sdk.internal.config.Config
import io.cloudx.sdk.internal.config.ConfigService
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import io.cloudx.sdk.internal.ilrd.IlrdService
import io.cloudx.sdk.internal.ilrd.IlrdTracker
import io.cloudx.sdk.internal.ilrd.provider.ApplovinIlrd
import io.cloudx.sdk.internal.ilrd.provider.IlrdProvider
import io.cloudx.sdk.internal.ilrd.provider.LevelPlayIlrd
import io.cloudx.sdk.internal.nefta.CXNeftaApi
import io.cloudx.sdk.internal.nefta.CXNeftaRequestProvider
import io.cloudx.sdk.internal.nefta.CXNeftaService
import io.cloudx.sdk.internal.nefta.CXNeftaStateRepository
import io.cloudx.sdk.internal.privacy.AdapterPrivacyForwarder
import io.cloudx.sdk.internal.privacy.PrivacyService
import io.cloudx.sdk.internal.remotelog.RemoteLogHandler
import io.cloudx.sdk.internal.store.CXPendingEventStore
import io.cloudx.sdk.internal.telemetry.CrashTelemetryApi
import io.cloudx.sdk.internal.telemetry.CrashTelemetryTracker
import io.cloudx.sdk.internal.telemetry.EventTelemetryApi
import io.cloudx.sdk.internal.telemetry.EventTelemetryEndpoints
import io.cloudx.sdk.internal.telemetry.EventTelemetryTracker
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryApi
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.PendingTelemetryEvent
import io.cloudx.sdk.internal.telemetry.RemoteLogTelemetryApi
import io.cloudx.sdk.internal.telemetry.RemoteLogTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsCollector
import io.cloudx.sdk.internal.testing.CXDebugConfig
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.tracker.SessionMetricsTracker
import io.cloudx.sdk.internal.tracker.crash.CrashReportingService
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.wire.v2.SDKBlockProvider
import java.io.File
import java.util.concurrent.CancellationException

/**
 * The adapter initializer is a constructor parameter with a default, so a different
 * AdapterInitializerService can be supplied; it is the only step whose failure result triggers
 * cleanup inside the private initialize.
 */
internal class InitializationService(
    private val adapterService: AdapterInitializerService = AdapterInitializerService(),
) {
    /**
     * Component-scoped logger for the messages written during setup.
     */
    private val logger = CXLogger.forComponent("InitializationService")

    /**
     * Groups the four ad manager factories so createAdFactories can return them as one value;
     * initialize unpacks them again into CXSdkContext.
     */
    data class AdManagerFactories(
        val banner: BannerManagerFactory,
        val interstitial: InterstitialManagerFactory,
        val rewarded: RewardedManagerFactory,
        val native: NativeManagerFactory,
    )

    /**
     * Builds one factory per ad format from the same shared config, trackers and bid signals
     * provider, so every format reports through the same telemetry instances created in
     * initialize.
     */
    private fun createAdFactories(
        context: Context,
        appKey: String,
        config: Config,
        adapterFactories: AdapterFactories,
        sessionMetricsTracker: SessionMetricsTracker,
        eventTelemetryTracker: EventTelemetryTracker,
        metricsTelemetryTracker: MetricsTelemetryTracker,
        bidSignalsProvider: BidSignalsProvider,
        neftaService: CXNeftaService?,
    ): AdManagerFactories {
        // The banner factory takes no context and no Nefta service, unlike interstitial and
        // rewarded.
        val banner = BannerManagerFactory(
            appKey = appKey,
            config = config,
            adapterFactories = adapterFactories,
            sessionMetricsTracker = sessionMetricsTracker,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            bidSignalsProvider = bidSignalsProvider,
        )
        // Interstitial and rewarded both receive neftaService, which is null when the config has
        // no Nefta init URL; banner and native never receive it.
        val interstitial = InterstitialManagerFactory(
            context = context,
            appKey = appKey,
            config = config,
            adapterFactories = adapterFactories,
            sessionMetricsTracker = sessionMetricsTracker,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            bidSignalsProvider = bidSignalsProvider,
            neftaService = neftaService,
        )
        val rewarded = RewardedManagerFactory(
            context = context,
            appKey = appKey,
            config = config,
            adapterFactories = adapterFactories,
            sessionMetricsTracker = sessionMetricsTracker,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            bidSignalsProvider = bidSignalsProvider,
            neftaService = neftaService,
        )
        // The native factory takes a context but, like banner, no Nefta service.
        val nativeAd = NativeManagerFactory(
            context = context,
            appKey = appKey,
            config = config,
            adapterFactories = adapterFactories,
            sessionMetricsTracker = sessionMetricsTracker,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            bidSignalsProvider = bidSignalsProvider,
        )
        return AdManagerFactories(
            banner = banner,
            interstitial = interstitial,
            rewarded = rewarded,
            native = nativeAd,
        )
    }

    /**
     * Runs the setup steps in order: config, debug flags, telemetry trackers, crash handling,
     * remote logging, stale file cleanup, privacy forwarding, adapters, optional services, then ad
     * factories. Later steps depend on objects built earlier, so moving a step above the one that
     * creates its inputs will not compile or will pass stale state.
     */
    private suspend fun initialize(
        appContext: Context,
        deviceInfoProvider: DeviceInfoProvider,
        appKey: String,
        pluginVersion: String? = null,
        trustedClock: TrustedClock,
        configService: ConfigService,
    ): CXResult<CXSdkContext> {
        // Runs before anything else and again on the adapter failure path, so logger handlers are
        // reset both on entry and on that exit; the remote log handler below is added only after
        // this reset.
        CXLogger.resetHandlers()
        logger.i("Starting SDK initialization with appKey: $appKey")

        // Resolve config
        val configResult = configService.resolveConfig()
        // A config failure returns at once, before any tracker, crash handler or file cleanup
        // runs, and unlike the adapter failure path it does not wipe the config cache.
        if (configResult is CXResult.Failure) {
            return configResult.error.toFailure()
        }
        // requireSuccess cannot hit a failure here because the failure case returned above.
        val config = configResult.requireSuccess()
        // The config payload token is handed unchanged to every tracker, the arbiter request
        // provider and the bid signals provider.
        val configPayload = config.configPayload

        // ============================================================
        // DEBUG & TEST MODE
        // ============================================================
        if (config.deviceConfig.debug) {
            // Sets the minimum Logcat level only when debug is on; nothing here lowers it again
            // when debug is off.
            LogcatHandler.minLevel = CloudXLogLevel.VERBOSE
            logger.d("Debug logging enabled via deviceConfig")
        }
        // Any nonzero value turns test mode on, so test=1 and test=2 both give true; forceTestMode
        // is only logged here and does not feed isTestMode.
        val isTestMode = config.deviceConfig.test != 0
        if (isTestMode) {
            logger.d("Test mode enabled via deviceConfig (test=${config.deviceConfig.test}, forceTestMode=${CXDebugConfig.forceTestMode})")
        }

        // ============================================================
        // DEVICE INFO
        // ============================================================
        deviceInfoProvider.deviceInfo

        // ============================================================
        // TELEMETRY TRACKERS
        // ============================================================
        val sdkBlockProvider = SDKBlockProvider(context = appContext, pluginVersion = pluginVersion)
        // A single sdk block is built here for the crash tracker, while the event, metrics, log
        // and arbiter components get the provider itself.
        val sdkBlock = sdkBlockProvider.create()

        // Event tracker
        val eventsConfig = config.telemetryEventsConfig
        // Endpoints come from the whole config, while the API gets its retry policy from the
        // events section.
        val eventEndpoints = EventTelemetryEndpoints.create(config)
        // The base delay is converted from seconds to milliseconds, so a config value of 2 seconds
        // gives 2000 ms; a fractional value is truncated by toLong after the multiply.
        val eventApi = EventTelemetryApi(
            context = appContext,
            appKey = appKey,
            maxRetries = eventsConfig.maxRetries,
            baseDelayMs = (eventsConfig.retryBaseDelaySeconds * 1000).toLong(),
        )
        // Pending events are persisted as JSON lines in the app's files directory so they survive
        // process death and can be resent on the next run; the file size limit comes from config.
        val eventStore: CXPendingEventStore<PendingTelemetryEvent> = CXPendingEventStore(
            file = File(appContext.filesDir, "cloudx_pending_telemetry_events.jsonl"),
            serialize = PendingTelemetryEvent::toJsonLine,
            deserialize = { line -> PendingTelemetryEvent.fromJsonLine(line) },
            maxFileSizeBytes = eventsConfig.maxPendingStoreSizeBytes,
        )
        // The tracker must exist before the pending events from the previous session are resent
        // and before the init event is tracked, which happen right after it in that order.
        val eventTelemetryTracker = EventTelemetryTracker(
            sdkBlockProvider = sdkBlockProvider,
            configPayload = configPayload,
            endpoints = eventEndpoints,
            api = eventApi,
            eventStore = eventStore,
            trustedClock = trustedClock,
            oncePerAuctionEvents = eventsConfig.oncePerAuctionEvents,
        )

        // Start session metrics collection
        val sessionMetricsTracker = SessionMetricsTracker()

        // Resend pending events from previous session
        eventTelemetryTracker.retryPendingEvents()
        // Track init
        eventTelemetryTracker.trackInit()

        // Crash tracker
        val crashApi = CrashTelemetryApi(
            context = appContext,
            appKey = appKey,
        )
        // The crash tracker is built through a factory that takes the context, the ready sdk block
        // and the crash endpoint from config.
        val crashTelemetryTracker = CrashTelemetryTracker.create(
            context = appContext,
            sdkBlock = sdkBlock,
            configPayload = configPayload,
            endpointUrl = config.sdkCrashEndpointUrl,
            api = crashApi,
            trustedClock = trustedClock,
        )
        // The SDK crash handler is registered before the crash saved by an earlier session is
        // sent, so a crash during that send can itself be captured.
        val crashReportingService = CrashReportingService(crashTelemetryTracker = crashTelemetryTracker)
        crashReportingService.registerSdkCrashHandler()
        crashReportingService.sendPendingCrash()

        // Metrics tracker
        val metricsEndpointUrl = config.sdkMetricsEndpointUrl
        // The metrics API only needs context and app key; the endpoint and the config limits go to
        // the tracker.
        val metricsApi = MetricsTelemetryApi(
            context = appContext,
            appKey = appKey,
        )
        val metricsTelemetryTracker = MetricsTelemetryTracker(
            sdkBlockProvider = sdkBlockProvider,
            configPayload = configPayload,
            endpointUrl = metricsEndpointUrl,
            api = metricsApi,
            telemetryMetricsConfig = config.telemetryMetricsConfig,
            trustedClock = trustedClock,
        )
        // Attaches this run's metrics tracker to the process-wide collector instance, so metrics
        // recorded elsewhere through that collector reach this tracker.
        TelemetryMetricsCollector.getInstance().attachTracker(metricsTelemetryTracker)

        // Remote log tracker (only when remote log config and endpoint are present)
        val logsEndpointUrl = config.sdkLogEndpointUrl
        // Remote logging needs both a remote log config and a log endpoint; with either missing,
        // no log tracker is created and no handler is added.
        if (config.remoteLogConfig != null && logsEndpointUrl != null) {
            val logsApi = RemoteLogTelemetryApi(
                context = appContext,
                appKey = appKey,
            )
            val logsTelemetryTracker = RemoteLogTelemetryTracker(
                sdkBlockProvider = sdkBlockProvider,
                configPayload = configPayload,
                endpointUrl = logsEndpointUrl,
                api = logsApi,
                telemetryLogsConfig = config.telemetryLogsConfig,
                trustedClock = trustedClock,
            )
            // The handler is added after the reset at the start of the method, so it stays
            // attached for the rest of the session unless the adapter failure path resets handlers
            // again.
            CXLogger.addHandler(RemoteLogHandler(config.remoteLogConfig, logsTelemetryTracker))
        }

        // Delete leftover legacy database files
        val oldDb = appContext.getDatabasePath("cloudx")
        // Only when the old database file exists are it and its SQLite sidecar files removed; the
        // delete results are not checked.
        if (oldDb.exists()) {
            oldDb.delete()
            File("${oldDb.path}-shm").delete()
            File("${oldDb.path}-wal").delete()
            File("${oldDb.path}-journal").delete()
        }
        // Delete leftover pending store files
        File(appContext.filesDir, "cloudx_pending_winloss.jsonl").delete()
        File(appContext.filesDir, "cloudx_pending_tracking.jsonl").delete()

        // ============================================================
        // PRIVACY FORWARDING TO ADAPTERS
        // ============================================================
        // Start listening for privacy changes and push the current values to adapters
        val adapterPrivacyForwarder = AdapterPrivacyForwarder(
            context = appContext,
            tracker = metricsTelemetryTracker,
        )
        // Listening starts before the first push so that a privacy change made after this point is
        // still forwarded to adapters.
        adapterPrivacyForwarder.startListening()
        adapterPrivacyForwarder.pushToAdapters()

        // ============================================================
        // ADAPTERS (any failure -> clean up and return the failure)
        // ============================================================
        val adapterReadinessRegistry = AdapterReadinessRegistry()
        // The same readiness registry goes to the adapter initializer and later to the extras
        // collector, so the collector sees which adapters finished initializing.
        val bidders = config.bidders

        // Initializes adapters for the configured bidders, passing test mode so adapters can start
        // in their test setting.
        val adapterResult = adapterService.resolveAndInitialize(
            context = appContext,
            bidders = bidders,
            metricsTelemetryTracker = metricsTelemetryTracker,
            readiness = adapterReadinessRegistry,
            testMode = isTestMode,
        )
        // On adapter failure, privacy listening is stopped, logger handlers are reset and the
        // cached config is wiped before the failure is returned; trackers and the crash handler
        // set up earlier are left as they are.
        if (adapterResult is CXResult.Failure) {
            adapterPrivacyForwarder.stopListening()
            CXLogger.resetHandlers()
            configService.wipeCache()
            return adapterResult
        }
        // Past the failure check, the adapter factories also carry the bid request extras
        // providers used below.
        val adapterFactories = adapterResult.requireSuccess()

        // ============================================================
        // ILRD (AdRevenue) TRACKER (enabled when an ad revenue endpoint is configured)
        // ============================================================
        val ilrdTracker = if (config.sdkAdRevenueEndpointUrl != null) {
            // ILRD tracking is built only when an ad revenue endpoint is configured; otherwise
            // ilrdTracker is null in the returned context.
            logger.i("adRevenue (ILRD) tracking enabled")
            // Providers are keyed by platform, with the AppLovin one taking the context and the
            // account name from config.
            val ilrdService = IlrdService(
                providers = mapOf(
                    IlrdProvider.Platform.AppLovin to ApplovinIlrd(appContext, config.accountName),
                    IlrdProvider.Platform.LevelPlay to LevelPlayIlrd(),
                ),
            )
            // The ILRD tracker reports through the same event tracker and reads auction results
            // from AdLoader's shared auctionResults.
            IlrdTracker(
                ilrdService = ilrdService,
                eventTelemetryTracker = eventTelemetryTracker,
                auctionResults = AdLoader.auctionResults,
            )
        } else null

        // ============================================================
        // NEFTA SERVICE (enabled when a Nefta init URL is configured)
        // ============================================================
        val neftaService = config.neftaInitUrl?.let { neftaInitUrl ->
            CXNeftaService(
                stateRepo = CXNeftaStateRepository.create(appContext),
                requestProvider = CXNeftaRequestProvider(
                    context = appContext,
                    country = config.country,
                ),
                api = CXNeftaApi(
                    context = appContext,
                    baseUrl = neftaInitUrl,
                ),
            )
        }

        /**
         * Arbiter service.
         *
         * Enabled when an arbiter endpoint is configured.
         */
        val arbiterService: ArbiterService? = config.arbiterEndpointUrl?.let { endpointUrl ->
            logger.i("Arbiter enabled: $endpointUrl")
            // Built only when an arbiter endpoint is configured; its request timeout comes from
            // arbiterTimeoutMs in config.
            ArbiterService(
                appKey = appKey,
                api = ArbiterApi(
                    context = appContext,
                    endpointUrl = endpointUrl,
                    timeoutMs = config.arbiterTimeoutMs,
                ),
                requestProvider = ArbiterRequestProvider(
                    sdkBlockProvider = sdkBlockProvider,
                    configPayloadToken = configPayload,
                ),
            )
        }

        // ============================================================
        // AD MANAGERS
        // ============================================================
        val adapterBidRequestExtrasProviders = adapterFactories.adapterBidRequestExtrasProviders

        // Per-bidder adapter init data
        val adapterInitData = bidders.mapValues { (_, bidder) -> bidder.initData }

        // Extract per-bidder bid request extras timeouts from config bidders
        val adapterBidRequestExtrasTimeouts = bidders
            .mapNotNull { (key, bidder) -> bidder.bidRequestExtrasTimeoutMs?.let { key to it.toLong() } }
            .toMap()

        // Init data is kept for every bidder, while the timeouts map keeps only bidders with a
        // timeout set, converted to Long; bidders a with 500 and b with none give init data for a
        // and b but a timeouts map holding just a to 500.
        val adapterBidRequestExtrasCollector = AdapterBidRequestExtrasCollector(
            context = appContext,
            providers = adapterBidRequestExtrasProviders,
            readiness = adapterReadinessRegistry,
            bidderInitData = adapterInitData,
            timeoutsMs = adapterBidRequestExtrasTimeouts,
            metricsTelemetryTracker = metricsTelemetryTracker,
        )

        // Bid signals provider for auction requests
        val bidSignalsProvider = BidSignalsProvider(
            sessionMetricsTracker = sessionMetricsTracker,
            sdkBlockProvider = sdkBlockProvider,
            adapterBidRequestExtrasCollector = adapterBidRequestExtrasCollector,
            configPayloadToken = configPayload,
            deviceInfoProvider = DeviceInfoProvider.instance(appContext),
            advertisingIdProvider = AdvertisingIdProvider.instance(appContext),
        )

        // Create ad manager factories
        val adFactories = createAdFactories(
            context = appContext,
            appKey = appKey,
            config = config,
            adapterFactories = adapterFactories,
            sessionMetricsTracker = sessionMetricsTracker,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            bidSignalsProvider = bidSignalsProvider,
            neftaService = neftaService,
        )
        // The four factories are unpacked so each can be passed by name into CXSdkContext.
        val bannerManagerFactory = adFactories.banner
        val interstitialManagerFactory = adFactories.interstitial
        val rewardedManagerFactory = adFactories.rewarded
        val nativeManagerFactory = adFactories.native

        // The context returned on success bundles the config service, trackers, privacy forwarder
        // and optional services so the caller holds them for the session; arbiter, ILRD and Nefta
        // may be null.
        return CXSdkContext(
            config = config,
            configService = configService,
            bannerManagerFactory = bannerManagerFactory,
            interstitialManagerFactory = interstitialManagerFactory,
            rewardedManagerFactory = rewardedManagerFactory,
            nativeManagerFactory = nativeManagerFactory,
            eventTelemetryTracker = eventTelemetryTracker,
            metricsTelemetryTracker = metricsTelemetryTracker,
            adapterPrivacyForwarder = adapterPrivacyForwarder,
            arbiterService = arbiterService,
            ilrdTracker = ilrdTracker,
            neftaService = neftaService,
        ).toSuccess()
    }

    // ============================================================
    // INITIALIZE
    // ============================================================
    suspend fun initialize(
        context: Context,
        appKey: String,
        pluginVersion: String? = null,
        onConfigServiceCreated: (ConfigService) -> Unit = {},
    ): CXResult<CXSdkContext> {
        // Only the application context is used from here on, so no Activity passed in is kept by
        // the services created below.
        val appContext = context.applicationContext
        val privacyService = PrivacyService(appContext)
        val trustedClock = TrustedClock()
        // The config service is created outside the try, so an exception thrown here is not
        // followed by a cache wipe.
        val configService = ConfigService.create(
            appContext = appContext,
            appKey = appKey,
            pluginVersion = pluginVersion,
            privacyService = privacyService,
            trustedClock = trustedClock,
        )
        // The callback receives the config service before setup starts, so the caller holds it
        // even when setup later fails or is cancelled.
        onConfigServiceCreated(configService)
        try {
            // The device info provider is fetched from its process-wide instance and handed to the
            // private overload.
            val deviceInfoProvider = DeviceInfoProvider.instance(appContext)
            return initialize(
                appContext = appContext,
                deviceInfoProvider = deviceInfoProvider,
                appKey = appKey,
                pluginVersion = pluginVersion,
                trustedClock = trustedClock,
                configService = configService,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown on its own branch so that it skips the cache wipe in the
            // general exception branch below.
            throw e // propagate cancellation without wiping the cache
        } catch (e: Exception) {
            // Any other exception wipes the cached config, so the next attempt does not reuse it;
            // runCatching keeps a failure during the wipe from replacing the original exception,
            // which is rethrown.
            runCatching { configService.wipeCache() }
            throw e
        }
    }
}
