/*
 * Adapts a Digital Turbine fullscreen ad spot to the CloudX interstitial adapter contract. load
 * checks the spot ID, builds a fullscreen unit controller with a video content controller and an
 * events listener, creates a spot, stores it, and then loads it from the adm markup. The load
 * result comes back through the spot's request listener, and display events come through the unit
 * controller's events listener. Both forward to the nullable CloudX listener, which destroy
 * clears, so callbacks that arrive after destroy are dropped. show depends on a load that
 * succeeded, and isAdReady reports the stored spot's readiness.
 */
package io.cloudx.adapter.digitalturbine

import android.content.Context
import android.os.Bundle

import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.toCloudXError

internal class DigitalTurbineInterstitialAdapter(
    private val context: Context,
    private val serverExtras: Bundle,
    private val adm: String,
    private var listener: CloudXInterstitialAdapterListener?,
    private val logger: CloudXLogger
) : CloudXInterstitialAdapter() {

    /**
     * Assigned only in load, just before loadAd, and shared by show, isAdReady and destroy; null
     * before the first load and after destroy.
     */
    private var interstitialSpot: InneractiveAdSpot? = null

    override fun load(params: CloudXAdapterLoadParams) {
        val spotId = serverExtras.getDigitalTurbineSpotId()

        // A missing spot ID ends the load before any spot is created, so interstitialSpot keeps
        // whatever value it had and no SDK request is made.
        if (spotId.isNullOrEmpty()) {
            logger.e("Digital Turbine spot ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Digital Turbine spot ID is null or empty"
                )
            )
            return
        }

        // Apply mute state before loading
        serverExtras.applyDigitalTurbineMuteState(logger)

        logger.d("Loading interstitial for Digital Turbine spot: $spotId")

        // The video content controller is added to the unit controller before that unit controller
        // is attached to the spot below.
        val videoController = InneractiveFullscreenVideoContentController()
        val unitController = InneractiveFullscreenUnitController()
        unitController.addContentController(videoController)

        // The events listener is set on the unit controller, not on the spot; it carries click,
        // dismiss, impression and display-error events after show.
        @Suppress("DEPRECATION")
        unitController.eventsListener = createEventsListener(spotId)

        val spot = InneractiveAdSpotManager.get().createSpot()

        spot.addUnitController(unitController)
        // This listener reports only the load outcome: success becomes onAdLoaded, and failure
        // converts the SDK error code with toCloudXError.
        spot.setRequestListener(object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
                logger.d("Interstitial loaded for Digital Turbine spot: $spotId")
                listener?.onAdLoaded()
            }

            override fun onInneractiveFailedAdRequest(
                adSpot: InneractiveAdSpot,
                errorCode: InneractiveErrorCode
            ) {
                logger.e("Interstitial failed to load for spot $spotId with error: $errorCode")
                listener?.onAdError(errorCode.toCloudXError())
            }
        })

        // The spot is stored before loadAd, so destroy can reach it even while the request is
        // still in flight.
        interstitialSpot = spot
        spot.loadAd(adm)
    }

    override fun show(params: CloudXAdapterShowParams) {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        logger.d("Attempting to show interstitial for Digital Turbine spot: $spotId")

        val spot = interstitialSpot
        // Covers show before any load, after destroy, or before the load completes; each case
        // reports ADAPTER_AD_NOT_READY and leaves the spot untouched.
        if (spot == null || !spot.isReady) {
            logger.w("Interstitial not ready to show for spot: $spotId")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_AD_NOT_READY.toCloudXError("Interstitial is not ready")
            )
            return
        }

        val unitController = spot.selectedUnitController
        // The controller is read back from the spot rather than kept from load; as? yields null
        // for any other controller type, which is then reported as ADAPTER_INTERNAL_ERROR.
        val fullscreenController = unitController as? InneractiveFullscreenUnitController
        if (fullscreenController == null) {
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError("Missing fullscreen unit controller")
            )
            return
        }

        // The display outcome is not returned here; it arrives later through the events listener.
        fullscreenController.show(params.activity)
    }

    override fun isAdReady(): Boolean {
        // Comparing with true maps a null spot to false.
        return interstitialSpot?.isReady == true
    }

    override fun destroy() {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        logger.d("Destroying interstitial for Digital Turbine spot: $spotId")

        // The spot is destroyed first and the listener is cleared last; after that, every
        // listener?. call in the callbacks does nothing. A second destroy finds a null spot and
        // only logs.
        interstitialSpot?.destroy()
        interstitialSpot = null
        listener = null
    }

    @Suppress("DEPRECATION")
    private fun createEventsListener(spotId: String): InneractiveFullscreenAdEventsListenerWithImpressionData =
        object : InneractiveFullscreenAdEventsListenerWithImpressionData {
            // This overload is left empty; displayed and impression events are reported from the
            // overload that receives ImpressionData.
            override fun onAdImpression(adSpot: InneractiveAdSpot) {
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                logger.d("Interstitial clicked for Digital Turbine spot: $spotId")
                listener?.onAdClicked()
            }

            override fun onAdDismissed(adSpot: InneractiveAdSpot) {
                logger.d("Interstitial dismissed for Digital Turbine spot: $spotId")
                listener?.onAdHidden()
            }

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
            }

            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {
            }

            // A display error produces two callbacks in order: ADAPTER_DISPLAY_FAILED, then
            // onAdHidden. A null error is interpolated into the message as "null".
            override fun onAdEnteredErrorState(
                adSpot: InneractiveAdSpot,
                error: InneractiveUnitController.AdDisplayError?
            ) {
                logger.e("Interstitial display error for spot $spotId: $error")
                listener?.onAdError(
                    CloudXErrorCode.ADAPTER_DISPLAY_FAILED.toCloudXError(
                        "Interstitial display error: $error"
                    )
                )
                listener?.onAdHidden()
            }

            override fun onAdImpression(adSpot: InneractiveAdSpot, impressionData: ImpressionData?) {
                logger.d("Interstitial shown for Digital Turbine spot: $spotId")
                // Example: creativeId "abc" gives a Bundle with creative_id = "abc"; a null
                // impressionData or a null creativeId gives null extras.
                val extras = impressionData?.creativeId?.let { creativeId ->
                    Bundle().apply {
                        putString("creative_id", creativeId)
                    }
                }
                // The same extras object goes to onAdDisplayed and then to onAdImpression.
                listener?.onAdDisplayed(extras)
                listener?.onAdImpression(extras)
            }
        }
}
