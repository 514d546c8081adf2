/*
 * Runs one ad unit's fullscreen lifecycle on a main-thread scope: load() launches an auction job,
 * a successful result replaces the held wrapper, and hold() starts two child coroutines that turn
 * the wrapper's events and its first error into listener callbacks. The fields current, currentJob
 * and showStartTimeMs together describe the single ad in hand, and drop() is the only place that
 * resets all three. A nonzero showStartTimeMs means show() was called on the current wrapper and
 * it has not yet been hidden or failed; that state blocks both new loads and a second show.
 */
package io.cloudx.sdk.internal.ads.fullscreen

import android.app.Activity
import io.cloudx.sdk.CloudXAd
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXFullscreenAdListener
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.UnloadedErrorCloudXAd
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.telemetry.TelemetryAuctionContext
import io.cloudx.sdk.internal.telemetry.TelemetryError
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsCollector
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.toDto
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.toCloudXError
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Loads and shows the fullscreen ads of one ad unit, one at a time: a load runs an auction through
 * [adLoader] and keeps the winning wrapper until it is shown and hidden, or fails. The wrapper's
 * events reach the listeners as [tryHandleCurrentEvent] maps them (null: not passed on).
 */
internal class FullscreenAdManager<W : FullscreenAdAdapterWrapper<E>, E>(
    logPrefix: String,
    private val adUnitId: String,
    private val adFormat: CloudXAdFormat,
    private val adLoader: AdLoader<W>,
    private val tryHandleCurrentEvent: (E, CloudXAd) -> FullscreenAdEvent?,
    private val timeProvider: TimeProviderService = TimeProviderService(),
) {
    private val logger = CXLogger.forAdUnit(logPrefix, adUnitId)
    private val scope = ThreadUtils.createMainScope(logPrefix)

    /**
     * destroy() nulls both listeners, so callbacks that fire after it reach no app code.
     */
    private var listener: CloudXFullscreenAdListener? = null
    private var revenueListener: CloudXAdRevenueListener? = null

    /**
     * Kept to tell whether an auction is still running, so a second load() during it is ignored.
     */
    private var loadJob: Job? = null
    private var current: W? = null
    private var currentJob: Job? = null
    /**
     * Uptime of the last show() call, or 0 when nothing is showing; it also serves as the start
     * mark for show telemetry.
     */
    private var showStartTimeMs = 0L

    fun setListener(listener: CloudXFullscreenAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: CloudXAdRevenueListener?) {
        revenueListener = listener
    }

    /** Extra parameters reach bid requests through the public ad, whose provider the auction reads. */
    fun setExtraParameter(key: String, value: Any?) {
        logger.d("setExtraParameter($key) is taken by the public ad")
    }

    /**
     * Ready means a wrapper is held, it reports ready itself, and show() has not yet been called
     * on it.
     */
    fun isAdReady(): Boolean = showStartTimeMs == 0L && current?.isAdReady() == true

    fun load() {
        if (loadJob?.isActive == true) {
            logger.w("load() while a load is in progress; ignored")
            return
        }
        val ad = current
        if (ad != null && showStartTimeMs != 0L) {
            val error = CloudXErrorCode.AD_ALREADY_SHOWING.toCloudXError()
            scope.launch { listener?.onAdLoadFailed(adUnitId, error) }
            return
        }
        // An unshown ready ad is reported as loaded again instead of running a new auction.
        if (ad != null && isAdReady()) {
            // The ad loaded before is still there to show.
            scope.launch { listener?.onAdLoaded(ad.toDto()) }
            return
        }
        // The same start mark goes to the loader and to the load telemetry, so a start of 10_000
        // and completion at 10_850 records 850 ms for the whole auction.
        val start = timeProvider.uptimeMillis()
        loadJob = scope.launch {
            val result = adLoader.load(start)
            trackMethod(TelemetryMetric::MethodLoad, start, result.failureOrNull())
            when (result) {
                is CXResult.Success -> {
                    // The old wrapper is dropped before the new one is held; drop() clears current
                    // and cancels currentJob, so calling it afterwards would discard the new ad.
                    drop()
                    hold(result.value)
                    listener?.onAdLoaded(result.value.toDto())
                }
                is CXResult.Failure -> {
                    logger.w("Load failed: ${result.error.formattedMessage}")
                    listener?.onAdLoadFailed(adUnitId, result.error)
                }
            }
        }
    }

    fun show(activity: Activity, placement: String?, customData: String?) {
        val ad = current
        if (ad == null || !isAdReady()) {
            // While an ad is showing, isAdReady() is false, so this tells a second show
            // (AD_ALREADY_SHOWING) apart from having nothing loaded (AD_NOT_READY).
            val code = if (showStartTimeMs != 0L) CloudXErrorCode.AD_ALREADY_SHOWING else CloudXErrorCode.AD_NOT_READY
            val error = code.toCloudXError()
            logger.w("show() with no ad ready")
            scope.launch { listener?.onAdDisplayFailed(UnloadedErrorCloudXAd(adFormat, adUnitId, placement), error) }
            return
        }
        // Set before the wrapper's show, so a Show or error event it emits already sees the ad as
        // showing.
        showStartTimeMs = timeProvider.uptimeMillis()
        ad.show(activity, placement, customData)
    }

    fun destroy() {
        // loadJob and currentJob are children of this scope, so they stop at their next suspension
        // point.
        scope.cancel()
        listener = null
        revenueListener = null
        drop()
    }

    /** Passes the wrapper's events on until it is hidden or fails. */
    private fun hold(ad: W) {
        current = ad
        // Both collectors run under currentJob, so drop() stops them together.
        currentJob = scope.launch {
            launch {
                ad.event.collect { event ->
                    val cloudXAd = ad.toDto()
                    when (tryHandleCurrentEvent(event, cloudXAd)) {
                        FullscreenAdEvent.Show -> {
                            trackShow()
                            listener?.onAdDisplayed(cloudXAd)
                        }
                        FullscreenAdEvent.Click -> listener?.onAdClicked(cloudXAd)
                        FullscreenAdEvent.Impression -> revenueListener?.onAdRevenuePaid(cloudXAd)
                        FullscreenAdEvent.Hide -> {
                            // drop() cancels the job this collector runs in, but onAdHidden is not
                            // a suspension point and still runs; because the wrapper is already
                            // released, a load() from that callback starts a fresh auction.
                            drop()
                            listener?.onAdHidden(cloudXAd)
                        }
                        null -> Unit
                    }
                }
            }
            launch {
                // Waits for the wrapper's first non-null error; the predicate is what makes the !!
                // hold.
                val error = ad.lastErrorEvent.first { it != null }!!
                // Read before drop(), which resets showStartTimeMs to 0.
                val showing = showStartTimeMs != 0L
                if (showing) trackShow(error)
                drop()
                logger.w("Ad failed after load: ${error.formattedMessage}")
                // An error before show() is only logged; the ad is gone, and isAdReady() turns
                // false.
                if (showing) {
                    listener?.onAdDisplayFailed(ad.toDto(), error)
                }
            }
        }
    }

    /**
     * Measures from showStartTimeMs, so it must run before drop() resets that field.
     */
    private fun trackShow(error: CloudXError? = null) = trackMethod(TelemetryMetric::MethodShow, showStartTimeMs, error)

    private fun trackMethod(
        metric: (Long, TelemetryAuctionContext?, String, TelemetryError?) -> TelemetryMetric,
        start: Long,
        error: CloudXError?,
    ) {
        val snapshot = adLoader.lastAuctionSnapshot
        val duration = timeProvider.uptimeMillis() - start
        TelemetryMetricsCollector.getInstance().track(metric(duration, snapshot.context, snapshot.auctionPayload, error?.toTelemetryError()))
    }

    private fun drop() {
        // The job is read before currentJob is cleared and cancelled last, so all fields are reset
        // even when drop() runs inside that job.
        val job = currentJob
        current?.destroy()
        current = null
        currentJob = null
        showStartTimeMs = 0L
        job?.cancel()
    }
}
