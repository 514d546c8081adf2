/*
 * Wraps a native ad network adapter so callers can load it with one suspending call and watch its
 * callbacks as flow events. The adapter is built during construction with a listener that records
 * clicks, impressions and errors, then re-emits each callback on a main-thread scope into a shared
 * event flow. load() waits on that flow for the first loaded-or-error outcome after asking the
 * adapter to load. Errors are also kept in a state flow, and destroy() cancels the scope before
 * destroying the adapter.
 */
package io.cloudx.sdk.internal.ads.nativead

import android.os.Bundle
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.adapter.CloudXNativeAdAdapter
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterListener
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.ads.AdLifecycleTracker
import io.cloudx.sdk.internal.cloudXAdValues
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class NativeAdapterWrapperImpl(

    override val adFormat: CloudXAdFormat,
    override val adUnitId: String,
    override val networkName: String,
    override val networkPlacement: String?,
    override val revenue: Double,
    override val placement: String?,

    private val adLifecycleTracker: AdLifecycleTracker,

    auctionPayload: String,
    bidPayload: String,
    arbiterAuctionPayload: String? = null,
    arbiterBidPayload: String? = null,

    createNativeAdapter: (listener: CloudXNativeAdAdapterListener) -> CloudXNativeAdAdapter,
) : NativeAdapterWrapper {

    /**
     * Written only by the adapter listener's load callback, from inside the wrapper's scope.
     */
    override var loadedNativeAd: CloudXNativeAd? = null
        private set

    override val adValues: Map<String, String> =
        cloudXAdValues(
            auctionPayload = auctionPayload,
            bidPayload = bidPayload,
            arbiterAuctionPayload = arbiterAuctionPayload, arbiterBidPayload = arbiterBidPayload,
        )

    /**
     * Listener callbacks may come from any thread; launching onto this main scope puts field
     * updates and emissions on one thread.
     */
    private val scope: CoroutineScope =
        ThreadUtils.createMainScope("NativeAdapterWrapper")

    /**
     * With no replay or buffer, emit waits for current subscribers and an event emitted with no
     * subscriber is lost, so load() starts listening before it triggers the adapter.
     */
    private val _event = MutableSharedFlow<NativeAdapterWrapperEvent>()
    private val _lastErrorEvent = MutableStateFlow<CloudXError?>(null)

    override val event: SharedFlow<NativeAdapterWrapperEvent> = _event
    override val lastErrorEvent: StateFlow<CloudXError?> = _lastErrorEvent

    /**
     * Declared after scope and the flows so that they already exist when the factory builds the
     * adapter with this listener.
     */
    private val nativeAdapter = createNativeAdapter(createAdapterListener())

    override val nativeAd: CloudXNativeAd?
        get() = loadedNativeAd

    override suspend fun load(): CXResult<Unit> {
        val evtJob = scope.async {
            // Only NativeAdLoaded or Error ends the wait; Impression, Click, Closed and Expired
            // events are skipped.
            event.first { it is NativeAdapterWrapperEvent.NativeAdLoaded || it is NativeAdapterWrapperEvent.Error }
        }

        nativeAdapter.load(params = AdapterParamsFactory.createLoadParams())

        // There is no timeout here; if destroy() cancels the scope first, await throws
        // CancellationException instead of returning.
        val loadEvent = evtJob.await()

        return if (loadEvent is NativeAdapterWrapperEvent.Error) {
            loadEvent.error.toFailure()
        } else {
            Unit.toSuccess()
        }
    }

    override fun destroy() {
        // Cancelling the scope also ends a load() still waiting on its event job and drops pending
        // emissions.
        scope.cancel()
        nativeAdapter.destroy()
    }

    private fun createAdapterListener(): CloudXNativeAdAdapterListener =
        object : CloudXNativeAdAdapterListener {

            override fun onNativeAdLoaded(nativeAd: CloudXNativeAd, extraInfo: Bundle?) {
                scope.launch {
                    // Set before emitting so anyone reacting to NativeAdLoaded already sees
                    // nativeAd filled.
                    loadedNativeAd = nativeAd
                    _event.emit(NativeAdapterWrapperEvent.NativeAdLoaded(nativeAd = nativeAd, extraInfo = extraInfo))
                }
            }

            override fun onAdError(error: CloudXError, extraInfo: Bundle?) {
                // Tracking runs at once on the callback thread, ahead of the event dispatched
                // through the scope.
                adLifecycleTracker.trackError(error)
                scope.launch {
                    _event.emit(NativeAdapterWrapperEvent.Error(error = error))
                    // Set only after emit returns, so lastErrorEvent can briefly lag behind the
                    // Error event.
                    _lastErrorEvent.value = error
                }
            }

            override fun onAdImpression(extraInfo: Bundle?) {
                adLifecycleTracker.trackImpression()
                scope.launch {
                    _event.emit(NativeAdapterWrapperEvent.Impression(extraInfo = extraInfo))
                }
            }

            override fun onAdClicked(extraInfo: Bundle?) {
                adLifecycleTracker.trackClick()
                scope.launch {
                    _event.emit(NativeAdapterWrapperEvent.Click)
                }
            }

            override fun onAdClosed(extraInfo: Bundle?) {
                scope.launch {
                    _event.emit(NativeAdapterWrapperEvent.Closed)
                }
            }

            override fun onAdExpired(extraInfo: Bundle?) {
                scope.launch {
                    _event.emit(NativeAdapterWrapperEvent.Expired)
                }
            }
        }
}
