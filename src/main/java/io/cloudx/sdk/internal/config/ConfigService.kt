/*
 * Resolves the SDK config at init, using a cached copy from the repository when one exists and
 * otherwise fetching it live through the config API. A cache hit only marks a refresh as pending;
 * a later startBackgroundRefresh call launches one fetch in the IO scope and hands its result to
 * the repository. A live fetch is stored, prewarms the auction host and syncs the trusted clock at
 * once. The volatile cancelled flag, set by cancel or wipeCache, blocks new refreshes and is
 * passed to the repository during a refresh.
 */
package io.cloudx.sdk.internal.config

import android.content.Context
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.privacy.PrivacyService
import io.cloudx.sdk.internal.state.SessionIdProvider
import io.cloudx.sdk.internal.testing.CXDebugConfig
import io.cloudx.sdk.internal.time.TrustedClock
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.withIOContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * On-device config cache lives in [CachedConfigRepository] (via [ConfigCacheStore.instance]).
 *
 * Orchestrates config fetching, on-device caching, and background refresh.
 *
 * Cached init: use cache for context; the refresh of the cache is deferred until
 * [startBackgroundRefresh] is called.
 */
internal class ConfigService(
    private val appContext: Context,
    private val appKey: String,
    private val pluginVersion: String?,
    private val privacyService: PrivacyService,
    private val trustedClock: TrustedClock,
    private val cacheRepository: CachedConfigRepository,
    private val refreshScope: CoroutineScope = ThreadUtils.createIOScope("ConfigService"),
    private val configApi: ConfigApi = ConfigApi(appContext),
    private val sdkVersion: String = "4.1.7"
) {
    /**
     * Volatile so a write from cancel is seen by the refresh coroutine and by
     * startBackgroundRefresh on other threads.
     */
    @Volatile
    private var cancelled = false

    // True when resolveConfig() returned a cached config and a background refresh is still due
    @Volatile
    private var pendingRefresh = false

    private val logger = CXLogger.forComponent("ConfigService")

    /**
     * Each call builds a request with a new session id and reads the debug test-mode flag at call
     * time.
     */
    private suspend fun fetchFreshConfig(): CXResult<Config> {
        val sessionId = SessionIdProvider.newSessionId()
        val forceTestMode = CXDebugConfig.forceTestMode
        val request = createConfigRequest(
            appContext = appContext,
            sessionId = sessionId,
            forceTestMode = forceTestMode,
            pluginVersion = pluginVersion,
            privacyService = privacyService,
        )
        return configApi.fetchConfig(appKey, request)
    }

    private fun prewarmAuctionHost(config: Config) {
        CloudXHttpClient.prewarm(appContext, config.auctionEndpointUrl)
    }

    private suspend fun refreshConfigCache() {
        withIOContext {
            val freshResult = fetchFreshConfig()
            // If the scope was cancelled during the network call, this throws
            // CancellationException and the result is never applied.
            coroutineContext.ensureActive()
            // The lambda lets the repository check the cancelled flag itself; only a non-null
            // config it returns is used to sync the clock.
            cacheRepository.applyRefresh(appKey, sdkVersion, freshResult) {
                cancelled
            }?.let { syncTrustedClock(it) }
        }
    }

    private fun syncTrustedClock(config: Config) {
        // A config without serverTimeMs leaves the clock unsynced and only logs a warning.
        val serverTimeMs = config.serverTimeMs ?: run {
            logger.w("TrustedClock not synced: init response missing serverTimeMs")
            return
        }
        trustedClock.sync(serverTimeMs)
    }

    /** Stops pending refresh work. Called from [wipeCache]. */
    fun cancel() {
        // The flag blocks later startBackgroundRefresh calls and is read by applyRefresh;
        // cancelling the scope's context signals cancellation to coroutines already launched in
        // it.
        cancelled = true
        refreshScope.coroutineContext.cancel()
    }

    suspend fun resolveConfig(): CXResult<Config> {
        val cached = cacheRepository.readCachedConfig(appKey, sdkVersion)
        if (cached != null) {
            logger.i("Cached init: building context from cached config; cache refresh scheduled after init")
            prewarmAuctionHost(cached)
            // The refresh is not launched here; startBackgroundRefresh() runs it later.
            pendingRefresh = true
            return cached.toSuccess()
        }

        // Without a cache, init waits on the network; on failure nothing is stored and the error
        // is passed back as a failure.
        return when (val fresh = fetchFreshConfig()) {
            is CXResult.Failure -> {
                if (fresh.error.code == CloudXErrorCode.SDK_DISABLED) {
                    logger.w("SDK disabled by server via traffic control (0%). No ads this session.")
                }
                fresh.error.toFailure()
            }
            else -> {
                val config = fresh.requireSuccess()
                cacheRepository.applyLiveFetch(appKey, sdkVersion, config)
                prewarmAuctionHost(config)
                syncTrustedClock(config)
                config.toSuccess()
            }
        }
    }

    fun startBackgroundRefresh() {
        // Example: after a cache hit pendingRefresh is true, so the first call clears it and
        // launches one refresh, and a second call does nothing. After a live fetch or after
        // cancel, no refresh is launched.
        if (pendingRefresh && !cancelled) {
            pendingRefresh = false
            refreshScope.launch { refreshConfigCache() }
        }
    }

    fun wipeCache() {
        // Cancelling first means an in-flight refresh already sees the flag when the cache is
        // wiped.
        cancel()
        cacheRepository.wipe()
    }

    companion object {
        /**
         * Uses the default IO scope, ConfigApi and SDK version, backing the repository with the
         * store from ConfigCacheStore.instance.
         */
        fun create(
            appContext: Context,
            appKey: String,
            pluginVersion: String?,
            privacyService: PrivacyService,
            trustedClock: TrustedClock
        ): ConfigService = ConfigService(
            appContext = appContext,
            appKey = appKey,
            pluginVersion = pluginVersion,
            privacyService = privacyService,
            trustedClock = trustedClock,
            cacheRepository = CachedConfigRepository(
                ConfigCacheStore.instance(appContext)
            )
        )
    }
}
