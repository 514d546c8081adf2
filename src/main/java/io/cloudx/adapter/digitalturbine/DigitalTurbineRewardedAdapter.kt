/*
 * Wraps a Digital Turbine fullscreen ad spot as a CloudX rewarded ad. load builds a video content
 * controller and a fullscreen unit controller, attaches them to a new spot and loads the given
 * markup, and show hands the activity to the spot's selected fullscreen controller. SDK callbacks
 * are passed on to the CloudX listener: request success or failure during load, and impression,
 * click, dismissal and display or player errors while showing. Two atomic flags carry reward state
 * between callbacks, so the reward is forwarded at most once per load and only on dismissal.
 * destroy releases the spot, drops the listener and clears both flags.
 */
package io.cloudx.adapter.digitalturbine

import android.content.Context
import android.os.Bundle

import androidx.annotation.VisibleForTesting

import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.fyber.inneractive.sdk.external.VideoContentListener

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
import io.cloudx.sdk.toCloudXError

import java.util.concurrent.atomic.AtomicBoolean

/**
 * CloudX Rewarded adapter for Digital Turbine (Fyber/Inneractive).
 *
 * Reward is reported only when the rewarded listener has fired and the ad is then dismissed.
 */
class DigitalTurbineRewardedAdapter(
    private val context: Context,
    private val serverExtras: Bundle,
    private val adm: String,
    private val reward: CloudXReward,
    private var listener: CloudXRewardedAdapterListener?,
    private val logger: CloudXLogger,
) : CloudXRewardedAdapter() {

    /**
     * Spot from the latest load, which replaces it each time; destroy sets it to null, and show
     * and isAdReady read it.
     */
    private var rewardedSpot: InneractiveAdSpot? = null

    /**
     * Set by the rewarded listener while the ad shows, and reset by load and destroy, so a reward
     * never carries over to another load.
     */
    @VisibleForTesting
    internal val rewardEarned = AtomicBoolean(false)

    /**
     * Claimed with compareAndSet on dismissal, so repeated dismiss callbacks forward the reward
     * only once.
     */
    @VisibleForTesting
    internal val rewardForwarded = AtomicBoolean(false)

    override fun load(params: CloudXAdapterLoadParams) {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        // A missing or empty ID ends the load with an error before any spot is created, so no load
        // success or failure callback follows.
        if (spotId.isNullOrEmpty()) {
            logger.e("Digital Turbine spot ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError("Digital Turbine spot ID is null or empty")
            )
            return
        }

        // Apply mute state from server extras, if present.
        serverExtras.applyDigitalTurbineMuteState(logger)

        // The flags are cleared before the new listeners are built, so a reward earned in an
        // earlier show is not forwarded for this ad.
        rewardEarned.set(false)
        rewardForwarded.set(false)

        logger.d("Loading rewarded for Digital Turbine spot: $spotId")

        val videoContentController = InneractiveFullscreenVideoContentController().apply {
            setEventsListener(object : VideoContentListener {
                override fun onProgress(totalDuration: Int, videoPosition: Int) {
                    // No-op
                }

                @Deprecated("Deprecated in Java")
                override fun onPlayerError() {
                    logger.e("Rewarded video player error for spot: $spotId")
                    // A player error reports both an error and hidden, so the CloudX side treats
                    // the ad as closed.
                    listener?.onAdError(
                        CloudXErrorCode.ADAPTER_DISPLAY_FAILED.toCloudXError("Rewarded video player error")
                    )
                    listener?.onAdHidden()
                }

                override fun onCompleted() {
                    // No-op
                }
            })
        }

        val unitController = InneractiveFullscreenUnitController().apply {
            addContentController(videoContentController)
            setEventsListener(createEventsListener(spotId))
            // This only records the reward, and forwarding waits for onAdDismissed. A reward is
            // therefore delivered only if the ad is later dismissed.
            setRewardedListener {
                // Reward is forwarded only once the ad is dismissed.
                logger.d("Rewarded earned for Digital Turbine spot: $spotId")
                rewardEarned.set(true)
            }
        }

        // Destroys the spot from any earlier load before the field is overwritten below, so a
        // repeated load does not keep the old spot alive.
        rewardedSpot?.destroy()
        val spot = InneractiveAdSpotManager.get().createSpot()
        spot.addUnitController(unitController)
        spot.setRequestListener(
            object : InneractiveAdSpot.RequestListener {
                override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
                    logger.d("Rewarded loaded for Digital Turbine spot: $spotId")
                    listener?.onAdLoaded()
                }

                override fun onInneractiveFailedAdRequest(adSpot: InneractiveAdSpot, errorCode: InneractiveErrorCode?) {
                    logger.e("Rewarded failed to load for spot $spotId with error: $errorCode")
                    // A null error code maps to ADAPTER_INTERNAL_ERROR through the mapping in
                    // DigitalTurbineUtils.
                    listener?.onAdError(errorCode.toCloudXError())
                }
            }
        )

        // Stored before loadAd, so isAdReady and show see this spot while the request is still in
        // flight, and report it not ready until the SDK does.
        rewardedSpot = spot
        spot.loadAd(adm)
    }

    override fun show(params: CloudXAdapterShowParams) {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        logger.d("Attempting to show rewarded for Digital Turbine spot: $spotId")

        val spot = rewardedSpot
        // Covers show before any load, show after destroy, and a spot that the SDK does not report
        // as ready.
        if (spot == null || !spot.isReady) {
            logger.w("Rewarded not ready to show for spot: $spotId")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_AD_NOT_READY.toCloudXError("Rewarded is not ready")
            )
            return
        }

        // The safe cast yields null for any other controller type, which is reported as an
        // internal error instead of throwing.
        val controller = spot.selectedUnitController as? InneractiveFullscreenUnitController
        if (controller == null) {
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError("Missing fullscreen unit controller")
            )
            return
        }

        controller.show(params.activity)
    }

    /**
     * False both when there is no spot and when the spot is not ready.
     */
    override fun isAdReady(): Boolean = rewardedSpot?.isReady == true

    override fun destroy() {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        logger.d("Destroying rewarded for Digital Turbine spot: $spotId")

        rewardedSpot?.destroy()
        rewardedSpot = null
        // With the listener gone, later callbacks from the old spot reach nobody. A later load on
        // this instance would also report nothing, because the listener is never set again.
        listener = null

        rewardEarned.set(false)
        rewardForwarded.set(false)
    }

    private fun createEventsListener(spotId: String): InneractiveFullscreenAdEventsListenerWithImpressionData {
        return object : InneractiveFullscreenAdEventsListenerWithImpressionData {
            override fun onAdImpression(adSpot: InneractiveAdSpot) {
                // Impressions are reported through the overload with impression data.
            }

            override fun onAdImpression(adSpot: InneractiveAdSpot, impressionData: ImpressionData?) {
                logger.d("Rewarded shown for Digital Turbine spot: $spotId")

                // adInfo is null when either the impression data or its creative ID is missing,
                // and is otherwise a Bundle holding only creative_id.
                val creativeId = impressionData?.creativeId
                val adInfo = creativeId?.let {
                    Bundle().apply { putString("creative_id", it) }
                }

                // Displayed and impression are both sent from this single callback, with the same
                // bundle.
                listener?.onAdDisplayed(adInfo)
                listener?.onAdImpression(adInfo)
            }

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
                // No-op
            }

            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {
                // No-op
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                logger.d("Rewarded clicked for Digital Turbine spot: $spotId")
                listener?.onAdClicked()
            }

            override fun onAdDismissed(adSpot: InneractiveAdSpot) {
                logger.d("Rewarded dismissed for Digital Turbine spot: $spotId")

                // Example: the rewarded listener fires, so rewardEarned is true. On the first
                // dismiss, compareAndSet turns rewardForwarded from false to true, then
                // onUserRewarded and onAdHidden run. On a second dismiss the compareAndSet fails,
                // so only onAdHidden runs. With no reward earned, only onAdHidden runs.
                if (rewardEarned.get() && rewardForwarded.compareAndSet(false, true)) {
                    listener?.onUserRewarded(reward)
                }

                listener?.onAdHidden()
            }

            override fun onAdEnteredErrorState(
                adSpot: InneractiveAdSpot,
                error: InneractiveUnitController.AdDisplayError?,
            ) {
                logger.e("Rewarded display error for spot $spotId: $error")
                // As with player errors, a display error is followed by hidden so the ad is
                // treated as closed.
                listener?.onAdError(
                    CloudXErrorCode.ADAPTER_DISPLAY_FAILED.toCloudXError("Rewarded display error: $error")
                )
                listener?.onAdHidden()
            }
        }
    }
}
