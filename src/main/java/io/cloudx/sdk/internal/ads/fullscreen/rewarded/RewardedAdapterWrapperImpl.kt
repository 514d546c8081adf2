/*
 * Wraps a rewarded ad adapter made by the given factory, turning its listener callbacks into
 * events on a shared flow and keeping the latest error in a state flow. Each callback emits its
 * event from a coroutine on the main scope. Click, impression, reward and error callbacks also
 * report to the lifecycle tracker first. load() waits for the first Load or Error event after
 * asking the adapter to load, then maps that event to a result. show() stores the placement and
 * custom data that later tracking calls pass along.
 */
package io.cloudx.sdk.internal.ads.fullscreen.rewarded

import android.app.Activity
import android.os.Bundle
import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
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

internal class RewardedAdapterWrapperImpl(

    override val adUnitId: String,

    override val networkName: String,
    override val networkPlacement: String?,

    override val revenue: Double,

    private val adLifecycleTracker: AdLifecycleTracker,

    auctionPayload: String,
    bidPayload: String,
    arbiterAuctionPayload: String? = null,
    arbiterBidPayload: String? = null,

    createRewardedAdapter: (CloudXRewardedAdapterListener) -> CloudXRewardedAdapter,

    ) : RewardedAdapterWrapper {

    /**
     * Written only by show(), so clicks, impressions and rewards tracked before any show report it
     * as null.
     */
    override var placement: String? = null
        private set

    private var customData: String? = null

    override val adFormat = CloudXAdFormat.REWARDED

    override val adValues = cloudXAdValues(
        auctionPayload,
        bidPayload,
        arbiterAuctionPayload,
        arbiterBidPayload,
    )

    /**
     * All listener emits and load()'s waiting job run here, and destroy() cancels it.
     */
    private val scope = ThreadUtils.createMainScope("RewardedAdapterWrapper")

    /**
     * With no replay or buffer, an event emitted while nobody collects is dropped, so load() must
     * already be collecting when Load or Error arrives.
     */
    internal val _event =
        MutableSharedFlow<RewardedAdapterWrapperEvent>()
    internal val _lastErrorEvent = MutableStateFlow<CloudXError?>(null)

    override val event: SharedFlow<RewardedAdapterWrapperEvent> = _event

    override val lastErrorEvent: StateFlow<CloudXError?>
        get() = _lastErrorEvent

    /**
     * Declared after scope and the flows, so these are already set if the adapter fires a callback
     * while it is being created.
     */
    private val rewardedAdapter = createRewardedAdapter(createAdapterListener())

    private fun createAdapterListener(): CloudXRewardedAdapterListener = object : CloudXRewardedAdapterListener {
        override fun onAdClicked(extraInfo: Bundle?) {
            adLifecycleTracker.trackClick(placement, customData)
            scope.launch { _event.emit(RewardedAdapterWrapperEvent.Click) }
        }

        override fun onAdDisplayed(extraInfo: Bundle?) {
            scope.launch { _event.emit(RewardedAdapterWrapperEvent.Show) }
        }

        override fun onAdError(error: CloudXError, extraInfo: Bundle?) {
            adLifecycleTracker.trackError(error)
            scope.launch {
                _event.emit(RewardedAdapterWrapperEvent.Error(error))
                // The value is set only after the Error event is emitted. A collector that reacts
                // to Error may therefore still read the previous value here.
                _lastErrorEvent.value = error
            }
        }

        override fun onAdHidden(extraInfo: Bundle?) {
            scope.launch { _event.emit(RewardedAdapterWrapperEvent.Hide) }
        }

        override fun onAdImpression(extraInfo: Bundle?) {
            adLifecycleTracker.trackImpression(placement, customData)
            scope.launch { _event.emit(RewardedAdapterWrapperEvent.Impression) }
        }

        override fun onAdLoaded(extraInfo: Bundle?) {
            scope.launch { _event.emit(RewardedAdapterWrapperEvent.Load) }
        }

        override fun onUserRewarded(reward: CloudXReward, extraInfo: Bundle?) {
            adLifecycleTracker.trackReward(reward, placement, customData)
            scope.launch { _event.emit(RewardedAdapterWrapperEvent.Reward(reward)) }
        }
    }

    override fun destroy() {
        // Cancelling the scope also cancels a pending load() job, so an awaiting load() ends with
        // a cancellation instead of a result.
        scope.cancel()
        rewardedAdapter.destroy()
    }

    override fun isAdReady() = rewardedAdapter.isAdReady()

    override suspend fun load(): CXResult<Unit> {
        // Wait for the first load or error event emitted by the adapter.
        val evtJob = scope.async {
            event.first { it is RewardedAdapterWrapperEvent.Load || it is RewardedAdapterWrapperEvent.Error }
        }
        rewardedAdapter.load(AdapterParamsFactory.createLoadParams())
        // Suspends with no timeout until the adapter reports Load or Error. For example, an
        // Error(e) event makes load() return e as a failure.
        val result = evtJob.await()
        return if (result is RewardedAdapterWrapperEvent.Error) result.error.toFailure()
        else Unit.toSuccess()
    }

    /**
     * Each call overwrites both values, so later events are tracked with the most recent show's
     * placement and custom data.
     */
    override fun show(activity: Activity, placement: String?, customData: String?) {
        this.placement = placement
        this.customData = customData
        rewardedAdapter.show(AdapterParamsFactory.createShowParams(activity))
    }
}
