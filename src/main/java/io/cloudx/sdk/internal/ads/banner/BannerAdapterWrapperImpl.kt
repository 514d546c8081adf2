/*
 * Wraps one network banner adapter: it builds the adapter with its own listener and turns each
 * adapter callback into an event on a shared flow, emitted from a main-thread coroutine scope.
 * load() starts the adapter and suspends until the first Load or Error event. The first loaded
 * view goes into the container and is taken out again on destroy. Clicks, errors and impressions
 * are also reported to the lifecycle tracker before their event is emitted. Once destroy() cancels
 * the scope, callbacks can no longer emit.
 */
package io.cloudx.sdk.internal.ads.banner

import android.os.Bundle
import android.view.View
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.cloudXAdValues
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.ads.AdLifecycleTracker
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import io.cloudx.sdk.internal.util.tryExtractIlrdRevenueUsd
import io.cloudx.sdk.internal.util.ThreadUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class BannerAdapterWrapperImpl(
    override val adFormat: CloudXAdFormat,
    override val adUnitId: String,
    override val networkName: String,
    override val networkPlacement: String?,
    override val revenue: Double,
    override val placement: String?,
    private val customData: String?,
    private val adLifecycleTracker: AdLifecycleTracker,
    private val adViewContainer: CXAdViewContainer,
    auctionPayload: String,
    bidPayload: String,
    arbiterAuctionPayload: String? = null,
    arbiterBidPayload: String? = null,
    createBannerAdapter: (listener: CloudXAdViewAdapterListener) -> CloudXAdViewAdapter,
) : BannerAdapterWrapper {
    override val adValues = cloudXAdValues(
        auctionPayload = auctionPayload,
        bidPayload = bidPayload,
        arbiterAuctionPayload = arbiterAuctionPayload,
        arbiterBidPayload = arbiterBidPayload,
    )

    private val logger: CloudXLogger =
        CXLogger.forComponent("BannerAdapterWrapper")

    private val scope = ThreadUtils.createMainScope("BannerAdapterWrapper")

    /**
     * The first argument is the replay count, so a new collector gets up to the last four events.
     */
    private val _event = MutableSharedFlow<BannerAdapterWrapperEvent>(4)

    private val _lastErrorEvent = MutableStateFlow<CloudXError?>(null)

    override val event: SharedFlow<BannerAdapterWrapperEvent> = _event.asSharedFlow()
    override val lastErrorEvent: StateFlow<CloudXError?> = _lastErrorEvent.asStateFlow()

    /**
     * Declared after scope and the flows so they are already set up if the adapter calls the
     * listener while it is being built.
     */
    private val bannerAdapter: CloudXAdViewAdapter = createBannerAdapter(createAdapterListener())

    @Volatile
    private var loadedView: View? = null

    override suspend fun load(): CXResult<Unit> {
        // The collector is started before the adapter load is called, so a fast callback is not
        // missed.
        val evtJob = scope.async {
            event.first { it is BannerAdapterWrapperEvent.Load || it is BannerAdapterWrapperEvent.Error }
        }

        bannerAdapter.load(AdapterParamsFactory.createLoadParams())

        // Suspends until the first Load or Error event. If the scope is cancelled first, await
        // throws CancellationException instead of returning.
        return when (val evt: BannerAdapterWrapperEvent = evtJob.await()) {
            is BannerAdapterWrapperEvent.Error -> {
                evt.error.toFailure()
            }

            else -> {
                Unit.toSuccess()
            }
        }
    }

    /**
     * The scope is cancelled before the adapter is destroyed, so callbacks fired during destroy
     * cannot emit. Pending emit coroutines are cancelled too.
     */
    override fun destroy() {
        scope.cancel()
        bannerAdapter.destroy()
        loadedView?.let {
            // The field is cleared before the removal is posted, so a second destroy() call does
            // not remove the same view again.
            loadedView = null
            ThreadUtils.runOnMain { adViewContainer.onRemove(it) }
        }
    }

    private fun createAdapterListener() = object : CloudXAdViewAdapterListener {
        override fun onAdLoaded(view: View, extraInfo: Bundle?) {
            scope.launch {
                // Only the first loaded view is added. A later onAdLoaded still emits Load but
                // keeps the current view in the container.
                if (loadedView == null) {
                    adViewContainer.onAdd(view)
                    loadedView = view
                }
                _event.emit(BannerAdapterWrapperEvent.Load)
            }
        }

        override fun onAdDisplayed(extraInfo: Bundle?) {
            scope.launch {
                _event.emit(BannerAdapterWrapperEvent.Show)
            }
        }

        override fun onAdHidden(extraInfo: Bundle?) {
            scope.launch {
                _event.emit(BannerAdapterWrapperEvent.Hide)
            }
        }

        override fun onAdClicked(extraInfo: Bundle?) {
            // Tracking runs at once on the callback's thread. The Click event is emitted later,
            // inside the scope.
            adLifecycleTracker.trackClick(placement, customData)
            scope.launch {
                _event.emit(BannerAdapterWrapperEvent.Click)
            }
        }

        override fun onAdError(error: CloudXError, extraInfo: Bundle?) {
            adLifecycleTracker.trackError(error)
            scope.launch {
                _event.emit(BannerAdapterWrapperEvent.Error(error))
                // Set after the emit, so a collector of event sees the Error before lastErrorEvent
                // changes.
                _lastErrorEvent.value = error
            }
        }

        override fun onAdImpression(extraInfo: Bundle?) {
            // Null when the adapter passes no extraInfo. The impression is then tracked without
            // revenue.
            val impressionData: Double? = extractIlrdRevenue(extraInfo)
            adLifecycleTracker.trackImpression(placement, customData, impressionData)
            scope.launch {
                _event.emit(BannerAdapterWrapperEvent.Impression)
            }
        }

        override fun onAdExpanded(extraInfo: Bundle?) {
            scope.launch {
                _event.emit(BannerAdapterWrapperEvent.Expanded)
            }
        }

        override fun onAdCollapsed(extraInfo: Bundle?) {
            scope.launch {
                _event.emit(BannerAdapterWrapperEvent.Collapsed)
            }
        }
    }

    /**
     * Revenue is read only when a Bundle is present. The Bundle helper receives the logger.
     */
    private fun extractIlrdRevenue(extraInfo: Bundle?): Double? {
        return if (extraInfo != null) {
            extraInfo.tryExtractIlrdRevenueUsd(logger)
        } else {
            null
        }
    }
}
