package io.cloudx.sdk.internal.ads.banner

import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXAdViewListener
import io.cloudx.sdk.CloudXDestroyable
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.toDto
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.toCloudXError

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import kotlin.time.TimeSource

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class BannerManager(
    private val adUnitId: String,
    internal val adLoader: AdLoader<BannerAdapterWrapper>,
    bannerVisibility: StateFlow<Boolean>,
    private val refreshSeconds: Int,
    private val metricsTelemetryTracker: MetricsTelemetryTracker,
    private val timeProvider: TimeProviderService = TimeProviderService(),
) : CloudXDestroyable {

    internal val logger = CXLogger.forAdUnit("BannerManager", adUnitId)

    private val scope = ThreadUtils.createMainScope("BannerManager")

    // Delay in milliseconds before the next refresh
    private val refreshDelayMillis: Long = TimeUnit.SECONDS.toMillis(refreshSeconds.toLong())

    private val bannerRefreshTimer = BannerSuspendableTimer(bannerVisibility)

    // Start time (uptime milliseconds) of a manual load() call; `0` means no manual load is pending.
    // Set via `compareAndSet` in `load()`, so the first caller anchors the start time, and consumed
    // by `recordMethodLoad()`.
    private val loadStartTimeMs = AtomicLong(0L)

    // Listeners

    var listener: CloudXAdViewListener? = null

    var revenueListener: CloudXAdRevenueListener? = null

    // Private

    private var refreshJob: Job? = null

    private var currentBanner: BannerAdapterWrapper? = null

    private var eventObserverJob: Job? = null

    /**
     * Construction starts the first load immediately. No separate call is needed.
     */
    init {
        startRefreshLoop()
    }

    private suspend fun loadBanner() {
        logger.d("Loading banner")

        // Capture auction identity before load() so we can clear the dedup entry on success.
        val auctionId = adLoader.lastAuctionSnapshot.context?.auctionId

        try {
            // Read any anchor from a manual `load()` call. `0` means the load came from the
            // internal refresh loop.
            when (val res = adLoader.load(loadStartTimeMs.get())) {
                // Ad loaded successfully
                is CXResult.Success -> {
                    val banner = res.value

                    // Clear any suspension imposed by a previous failure and restore visibility guard.
                    bannerRefreshTimer.setBypassVisibilityCheck(false)

                    // Clear per-auction dedup on success
                    auctionId?.let { adLoader.clearAuctionDedup(it) }

                    // Drops the previous banner and its event observers before the new one is
                    // tracked, so events from the old wrapper never reach the listener.
                    destroyCurrentBanner()

                    recordMethodLoad()

                    listener?.onAdLoaded(banner.toDto())
                    observeBannerEvents(banner)
                }
                // No ad
                is CXResult.Failure -> {
                    val error = res.error

                    // Reduce load rate: bypass visibility check, retry after refreshSeconds.
                    bannerRefreshTimer.setBypassVisibilityCheck(true)

                    recordMethodLoad(error = error)

                    listener?.onAdLoadFailed(adUnitId, error)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled loop is not reported as a load failure by the generic
            // handler below.
            throw e // Coroutine was cancelled
        } catch (e: Exception) {
            // This should not happen.
            logger.e("Unexpected error during banner load", e)

            // Treat unexpected errors same as no-fill: slow down.
            bannerRefreshTimer.setBypassVisibilityCheck(true)

            val e = e.toCloudXError()

            recordMethodLoad(error = e)

            listener?.onAdLoadFailed(adUnitId, e)
        }
    }

    private fun observeBannerEvents(banner: BannerAdapterWrapper) {
        logger.d("Observing new banner")
        currentBanner = banner

        // Track banner wrappers event to forward them to listeners.
        eventObserverJob?.cancel()
        // One parent job for all collectors, so a single cancel stops every forwarder of the
        // previous banner.
        eventObserverJob = scope.launch {
            launch {
                banner.event
                    .filter { it == BannerAdapterWrapperEvent.Impression }
                    .collect {
                        logger.i("Banner impression")
                        revenueListener?.onAdRevenuePaid(banner.toDto())
                    }
            }

            launch {
                banner.event
                    .filter { it == BannerAdapterWrapperEvent.Click }
                    .collect {
                        logger.i("Banner clicked by user")
                        listener?.onAdClicked(banner.toDto())
                    }
            }

            launch {
                banner.event
                    .filter { it == BannerAdapterWrapperEvent.Expanded }
                    .collect {
                        logger.i("Banner expanded")
                        listener?.onAdExpanded(banner.toDto())
                    }
            }

            launch {
                banner.event
                    .filter { it == BannerAdapterWrapperEvent.Collapsed }
                    .collect {
                        logger.i("Banner collapsed")
                        listener?.onAdCollapsed(banner.toDto())
                    }
            }

            // Completes on the first non-null error. destroyCurrentBanner() then cancels
            // eventObserverJob, which is this coroutine's parent. startRefreshLoop() still runs
            // because no suspension point comes between them, and it launches on scope, so the new
            // loop outlives the cancelled observer.
            launch {
                // A post-load error means the presented banner is dead: destroy the wrapper and restart
                // the normal refresh cycle. `onAdLoadFailed` is not called from here.
                val error = banner.lastErrorEvent.first { it != null }
                logger.w("Post-load banner error detected: $error - restarting refresh cycle")

                // A new auction is about to run, so per-auction dedup is no longer needed.
                adLoader.clearAuctionDedup()

                // Destroy the failed banner and start a fresh refresh cycle.
                destroyCurrentBanner()
                startRefreshLoop()
            }
        }
    }

    private fun destroyCurrentBanner() {
        // Cancel events and destroy current banner
        eventObserverJob?.cancel()
        eventObserverJob = null
        currentBanner?.let {
            logger.d("Destroying current banner")
            it.destroy()
        }
        currentBanner = null
    }

    private fun recordMethodLoad(error: CloudXError? = null) {
        // `getAndSet(0)` consumes the per-cycle anchor atomically: a concurrent `load()` landing
        // after the reset would `compareAndSet(0, now)` against `0` and win, so a new anchor is
        // never lost.
        val loadStartTime = loadStartTimeMs.getAndSet(0L)

        // A value of 0 means the load came from the refresh loop, so no MethodLoad metric is sent.
        if (loadStartTime > 0) {
            // For example, an anchor of 10_000 and an uptime of 10_750 give 750 ms.
            val loadDuration = timeProvider.uptimeMillis() - loadStartTime
            val snapshot = adLoader.lastAuctionSnapshot

            metricsTelemetryTracker.track(TelemetryMetric.MethodLoad(
                loadDuration,
                snapshot.context,
                snapshot.auctionPayload,
                error?.toTelemetryError(),
            ))
        }
    }

    private fun startRefreshLoop() {
        // Exactly one refresh loop may run. Both load() and a post-load error restart it, which
        // also resets the refresh timer.
        refreshJob?.cancel()
        refreshJob = scope.launch {
            ensureActive()

            var refreshStartMark = TimeSource.Monotonic.markNow()

            // Start loading
            loadBanner()

            while (true) {
                // The mark is set just before loadBanner(), so this value is how long the load
                // itself took.
                val timeSinceRefresh = refreshStartMark.elapsedNow().inWholeMilliseconds
                metricsTelemetryTracker.track(TelemetryMetric.BannerRefresh(timeSinceRefresh))

                logger.d("Banner refresh scheduled in ${refreshSeconds}s")

                bannerRefreshTimer.awaitTimeout(refreshDelayMillis)

                // The loop may have been cancelled while waiting on the timer. This stops it from
                // starting a stale load.
                ensureActive()

                refreshStartMark = TimeSource.Monotonic.markNow()

                // Start loading
                loadBanner()
            }
        }
    }

    // Public

    /**
     * Trigger auto-refreshing of loaded banner timer.
     */
    fun startAutoRefresh() {
        logger.i("Starting auto-refresh")
        bannerRefreshTimer.resume()
    }

    /**
     * Stop auto-refreshing of loaded banner timer.
     */
    fun stopAutoRefresh() {
        logger.i("Stopping auto-refresh")
        bannerRefreshTimer.pause()
    }

    /**
     * Destroy internal resources and jobs.
     */
    override fun destroy() {
        // Cancelled first so no loop iteration or collector runs during teardown.
        scope.cancel()

        listener = null
        revenueListener = null
        adLoader.clearAuctionDedup()
        destroyCurrentBanner()
        bannerRefreshTimer.destroy()
    }

    /**
     * Loads new ad while auto-refresh is disabled.
     */
    fun load() {
        // Manual loads are allowed only while auto-refresh is paused. Otherwise the loop already
        // owns loading.
        if (bannerRefreshTimer.isAutoRefreshEnabled()) {
            logger.w("Unable to load a new ad. Auto-refresh is enabled.")
            return
        }

        // Only the first manual call before a load finishes sets the anchor. For example, calls at
        // 1_000 and 1_200 ms keep 1_000.
        loadStartTimeMs.compareAndSet(
            0L,
            timeProvider.uptimeMillis(),
        )
        // Cancels any in-flight load and its wait, then loads at once. The anchor survives because
        // only recordMethodLoad() clears it.
        startRefreshLoop()
    }
}
