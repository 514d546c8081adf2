/*
 * Loads a Digital Turbine native ad from adm markup and hands it to CloudX as a
 * DigitalTurbineCloudXNativeAd built from the returned NativeAdContent. load checks the spot ID,
 * then builds a native unit controller that has two listeners: an events listener on the unit
 * controller and a video content listener on the video controller. It then creates the spot,
 * stores it and starts the load. This class overrides only load and destroy. Impressions, clicks
 * and video player errors are forwarded through the nullable CloudX listener, which destroy clears
 * so that later SDK callbacks are ignored.
 */
package io.cloudx.adapter.digitalturbine

import android.content.Context
import android.os.Bundle

import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.NativeAdContent
import com.fyber.inneractive.sdk.external.NativeAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.NativeAdUnitController
import com.fyber.inneractive.sdk.external.NativeAdVideoContentController
import com.fyber.inneractive.sdk.external.VideoContentListener

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXNativeAdAdapter
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterListener
import io.cloudx.sdk.toCloudXError

internal class DigitalTurbineNativeAdapter(
    private val context: Context,
    private val serverExtras: Bundle,
    private val adm: String,
    private var listener: CloudXNativeAdAdapterListener?,
    private val logger: CloudXLogger
) : CloudXNativeAdAdapter() {

    /**
     * Set in load just before loadAd and cleared by destroy; null at any other time.
     */
    private var nativeSpot: InneractiveAdSpot? = null

    override fun load(params: CloudXAdapterLoadParams) {
        val spotId = serverExtras.getDigitalTurbineSpotId()

        // A missing spot ID reports ADAPTER_INVALID_SERVER_EXTRAS and returns before any
        // controller or spot is built.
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

        logger.d("Loading native for Digital Turbine spot: $spotId")

        val unitController = NativeAdUnitController()

        // Create video content controller for video support
        @Suppress("DEPRECATION")
        val videoController = NativeAdVideoContentController().apply {
            eventsListener = createVideoListener(spotId)
        }

        unitController.addContentController(videoController)
        @Suppress("DEPRECATION")
        unitController.eventsListener = createEventsListener(spotId)

        val spot = InneractiveAdSpotManager.get().createSpot()

        spot.addUnitController(unitController)
        // The native variant of the request listener delivers the NativeAdContent on success.
        spot.setRequestListener(object : InneractiveAdSpot.NativeAdRequestListener {

            override fun onInneractiveSuccessfulNativeAdRequest(
                adSpot: InneractiveAdSpot,
                nativeAdContent: NativeAdContent
            ) {
                // The listener is read once into a local, so the null check and the call use the
                // same reference. If destroy has already cleared it, the content is dropped with a
                // warning and no wrapper is built.
                val currentListener = listener
                if (currentListener == null) {
                    logger.w("Native listener cleared before load complete for spot: $spotId")
                    return
                }

                logger.d("Native loaded for Digital Turbine spot: $spotId")
                // The application context is passed rather than the context held by this adapter.
                val cxNativeAd =
                    DigitalTurbineCloudXNativeAd(nativeAdContent, context.applicationContext, logger)
                currentListener.onNativeAdLoaded(cxNativeAd)
            }

            override fun onInneractiveFailedAdRequest(
                adSpot: InneractiveAdSpot,
                errorCode: InneractiveErrorCode
            ) {
                logger.e("Native failed to load for spot $spotId with error: $errorCode")
                listener?.onAdError(errorCode.toCloudXError())
            }
        })

        // The spot is stored before loadAd, so destroy can release it while the request is
        // pending.
        nativeSpot = spot
        spot.loadAd(adm)
    }

    override fun destroy() {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        logger.d("Destroying native for Digital Turbine spot: $spotId")
        // The spot is destroyed before the listener is cleared; repeated calls find nativeSpot
        // null and only log.
        nativeSpot?.destroy()
        nativeSpot = null
        listener = null
    }

    // region Event Listeners

    @Suppress("DEPRECATION")
    private fun createEventsListener(spotId: String) =
        object : NativeAdEventsListenerWithImpressionData {
            // Only onAdImpression is forwarded. Example: creativeId "abc" gives extras with
            // creative_id = "abc", and a missing creativeId gives null extras.
            override fun onAdImpression(adSpot: InneractiveAdSpot, impressionData: ImpressionData?) {
                logger.d("Native impression for Digital Turbine spot: $spotId")
                val extras = impressionData?.creativeId?.let { creativeId ->
                    Bundle().apply {
                        putString("creative_id", creativeId)
                    }
                }
                listener?.onAdImpression(extras)
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                logger.d("Native clicked for Digital Turbine spot: $spotId")
                listener?.onAdClicked()
            }

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
            }

            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {
            }

            // This overload is left empty; impressions are reported only by the overload that
            // receives ImpressionData.
            override fun onAdImpression(adSpot: InneractiveAdSpot) {
            }
        }

    private fun createVideoListener(spotId: String) =
        object : VideoContentListener {
            @Deprecated("Deprecated in Java")
            override fun onPlayerError() {
                logger.e("Native video player error for spot: $spotId")
                listener?.onAdError(
                    CloudXErrorCode.ADAPTER_DISPLAY_FAILED.toCloudXError(
                        "Native video player error"
                    )
                )
            }

            override fun onProgress(totalDuration: Int, currentPosition: Int) {
                // Only a progress update with position 0 logs the start. For example, (30, 0) logs
                // and (30, 5) does not; every update at 0 logs again.
                if (currentPosition == 0) {
                    logger.d("Native video started for spot: $spotId")
                }
            }

            // Completion is logged only and is not forwarded to the listener.
            override fun onCompleted() {
                logger.d("Native video completed for spot: $spotId")
            }
        }

    // endregion
}
