/*
 * Wraps one network interstitial adapter. It builds the adapter with a listener that turns each
 * adapter callback into an event on a shared flow, emitted from a main-thread scope. Errors,
 * impressions and clicks are also sent straight to the lifecycle tracker. load() suspends until a
 * Load or Error event arrives and returns it as a result. show() saves the placement and custom
 * data that later impression and click tracking read, and destroy() cancels the scope so no
 * further events are emitted.
 */
package io.cloudx.sdk.internal.ads.fullscreen.interstitial

import android.app.Activity
import android.os.Bundle
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.ads.AdLifecycleTracker
import io.cloudx.sdk.internal.cloudXAdValues
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class InterstitialAdapterWrapperImpl(
    override val adUnitId: String,
    override val networkName: String,
    override val networkPlacement: String?,
    override val revenue: Double,
    private val adLifecycleTracker: AdLifecycleTracker,
    auctionPayload: String,
    bidPayload: String,
    arbiterAuctionPayload: String? = null,
    arbiterBidPayload: String? = null,
    createInterstitialAdapter: (adListener: CloudXInterstitialAdapterListener) -> CloudXInterstitialAdapter
) :
    InterstitialAdapterWrapper {

    /**
     * Set only by show(), so it stays null in impression and click tracking until show() has been
     * called.
     */
    private var customData: String? = null

    override var placement: String? = null

    override val adFormat: CloudXAdFormat = CloudXAdFormat.INTERSTITIAL

    override val adValues: Map<String, String> =
        cloudXAdValues(auctionPayload, bidPayload, arbiterAuctionPayload, arbiterBidPayload)

    private val scope = ThreadUtils.createMainScope("InterstitialAdapterWrapper")

    /**
     * Has no replay or buffer, so an event emitted while nothing is collecting is dropped, and
     * emit suspends until every current collector has taken the event.
     */
    internal val _event = MutableSharedFlow<InterstitialAdapterWrapperEvent>()
    /**
     * Keeps the most recent adapter error; nothing here resets it to null.
     */
    internal val _lastErrorEvent = MutableStateFlow<CloudXError?>(null)

    override val event: SharedFlow<InterstitialAdapterWrapperEvent> = _event
    override val lastErrorEvent: StateFlow<CloudXError?> = _lastErrorEvent

    private val interstitialAdapter: CloudXInterstitialAdapter

    init {
        // The listener's callbacks use scope and the flows, which are declared above this block
        // and so are already initialized; moving this block above them would leave the callbacks
        // reading uninitialized fields.
        interstitialAdapter = createInterstitialAdapter(createAdapterListener())
    }

    private fun createAdapterListener(): CloudXInterstitialAdapterListener =
        object : CloudXInterstitialAdapterListener {

            override fun onAdLoaded(extraInfo: Bundle?) {
                scope.launch {
                    _event.emit(InterstitialAdapterWrapperEvent.Load)
                }
            }

            override fun onAdError(error: CloudXError, extraInfo: Bundle?) {
                // Tracked at once on the calling thread, before the Error event is emitted.
                adLifecycleTracker.trackError(error)
                scope.launch {
                    _event.emit(InterstitialAdapterWrapperEvent.Error(error))
                    // Set only after emit returns, so collectors of event see the Error before
                    // this value changes.
                    _lastErrorEvent.value = error
                }
            }

            override fun onAdImpression(extraInfo: Bundle?) {
                // Uses the placement and custom data from the latest show() call.
                adLifecycleTracker.trackImpression(placement, customData)

                scope.launch {
                    _event.emit(InterstitialAdapterWrapperEvent.Impression)
                }
            }

            override fun onAdClicked(extraInfo: Bundle?) {
                adLifecycleTracker.trackClick(placement, customData)

                scope.launch {
                    _event.emit(InterstitialAdapterWrapperEvent.Click)
                }
            }

            override fun onAdDisplayed(extraInfo: Bundle?) {
                scope.launch {
                    _event.emit(InterstitialAdapterWrapperEvent.Show)
                }
            }

            override fun onAdHidden(extraInfo: Bundle?) {
                scope.launch {
                    _event.emit(InterstitialAdapterWrapperEvent.Hide)
                }
            }
        }

    override fun destroy() {
        // Cancelling the scope also cancels any pending emits and any load() still waiting, whose
        // await then throws CancellationException.
        scope.cancel()
        interstitialAdapter.destroy()
    }

    override fun isAdReady(): Boolean {
        return interstitialAdapter.isAdReady()
    }

    override suspend fun load(): CXResult<Unit> {
        // Start listening before loading so the Load/Error event is not missed.
        val evtJob = scope.async {
            // Only the first Load or Error event completes this; Impression, Click, Show and Hide
            // events are skipped.
            event.first { it is InterstitialAdapterWrapperEvent.Load || it is InterstitialAdapterWrapperEvent.Error }
        }

        interstitialAdapter.load(AdapterParamsFactory.createLoadParams())

        // For example, Error(e) becomes a failure carrying e, and Load becomes Unit success.
        return when (val evt = evtJob.await()) {
            is InterstitialAdapterWrapperEvent.Error -> evt.error.toFailure()

            else -> Unit.toSuccess()
        }
    }

    override fun show(
        activity: Activity,
        placement: String?,
        customData: String?
    ) {
        // Overwrites the placement from any earlier show(), so later callbacks report the newest
        // one.
        this.placement = placement
        this.customData = customData

        interstitialAdapter.show(AdapterParamsFactory.createShowParams(activity))
    }
}
