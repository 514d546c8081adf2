/*
 * Loads one Moloco banner or MREC for CloudX and forwards its events to the CloudX ad view
 * listener. load first checks that Moloco is initialized and that the server extras carry a
 * placement ID. It then asks Moloco to create the view asynchronously; the create callback keeps
 * the banner and loads it with the bid markup in adm. A single BannerListener receives both load
 * and show events and reads the adapter's banner and listener fields, so once destroy clears those
 * fields, later callbacks are dropped and a banner created afterward is discarded.
 */
package io.cloudx.adapter.moloco

import android.content.Context
import android.os.Bundle
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdViewSize
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.toCloudXError

internal class MolocoAdViewAdapter(
    private val context: Context,
    private val adUnitId: String,
    private val serverExtras: Bundle,
    private val adm: String,
    private val adViewSize: CloudXAdViewSize,
    private var listener: CloudXAdViewAdapterListener?,
    private val logger: CloudXLogger,
) : CloudXAdViewAdapter() {

    /**
     * Set only by the create callback when creation succeeded before destroy; onAdLoadSuccess
     * reads it to hand the view to CloudX.
     */
    private var banner: Banner? = null
    /**
     * Guards against a create callback that arrives after destroy.
     */
    private var isDestroyed = false

    override fun load(params: CloudXAdapterLoadParams) {
        // Failing here reports ADAPTER_NOT_INITIALIZED through the listener and never asks Moloco
        // for a view.
        if (!Moloco.isInitialized()) {
            logger.e("Moloco SDK not initialized")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_NOT_INITIALIZED.toCloudXError(
                    "Moloco SDK not initialized",
                )
            )
            return
        }

        val molocoPlacementId = getMolocoPlacementId(serverExtras)
        if (molocoPlacementId.isNullOrEmpty()) {
            logger.e("Moloco placement ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Moloco placement ID is null or empty",
                )
            )
            return
        }

        logger.d("Loading $adViewSize ad for Moloco placement: $molocoPlacementId")

        // One callback serves both the MREC and banner creation paths below.
        val createCallback: (Banner?, MolocoAdError.AdCreateError?) -> Unit = { banner, err ->
            if (banner == null) {
                // When Moloco supplies no error object, an internal adapter error is reported
                // instead.
                val error = err?.toCloudXError() ?: CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                    "Moloco failed to create banner"
                )
                logger.e("Banner ad create failed for Moloco placement $molocoPlacementId: ${error.message}")
                listener?.onAdError(error)
            } else if (isDestroyed) {
                banner.destroy()
            } else {
                // Stored before load so that onAdLoadSuccess can find the view when loading
                // completes.
                this.banner = banner
                val responseListener = createListener(molocoPlacementId)
                banner.setAdShowListener(responseListener)
                // The same listener instance receives load results here and show events through
                // setAdShowListener.
                banner.load(adm, responseListener)
            }
        }

        // Only MREC goes to createMREC; every other CloudXAdViewSize is created as a standard
        // banner.
        if (adViewSize == CloudXAdViewSize.MREC) {
            Moloco.createMREC(
                mediationInfo = getMolocoMediationInfo(),
                placementId = molocoPlacementId,
                bannerTraits = null,
                createCallback = createCallback,
            )
        } else {
            Moloco.createBanner(
                mediationInfo = getMolocoMediationInfo(),
                placementId = molocoPlacementId,
                bannerTraits = null,
                createCallback = createCallback,
            )
        }
    }

    override fun destroy() {
        val molocoPlacementId = getMolocoPlacementId(serverExtras)
        logger.d("Destroying $adViewSize ad for Moloco placement: $molocoPlacementId")
        // Detaches the show listener before destroying, so the banner stops reporting events into
        // this adapter.
        banner?.setAdShowListener(null)
        banner?.destroy()
        banner = null
        // With the listener cleared, every safe call in BannerListener becomes a no-op for late
        // callbacks.
        listener = null
        isDestroyed = true
    }

    private fun createListener(placementId: String?) = BannerListener(placementId)

    private inner class BannerListener(
        private val placementId: String?
    ) : AdLoad.Listener, BannerAdShowListener {

        override fun onAdLoadSuccess(molocoAd: MolocoAd) {
            logger.d("Banner ad loaded for Moloco placement: $placementId")
            // Copies the field once, so the null check and the onAdLoaded call see the same value.
            val b = banner
            if (b != null) {
                listener?.onAdLoaded(b)
            } else {
                // Reached when the load succeeds but destroy has cleared the banner in the
                // meantime, although the listener is then usually null as well.
                val msg = "Moloco onAdLoadSuccess fired but banner was null (placement: $placementId)"
                logger.e(msg)
                listener?.onAdError(CloudXErrorCode.ADAPTER_INVALID_LOAD_STATE.toCloudXError(msg))
            }
        }

        override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
            logger.e("Banner ad load failed for Moloco placement $placementId: ${molocoAdError.description}")
            listener?.onAdError(molocoAdError.toCloudXError())
        }

        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            logger.d("Banner ad displayed for Moloco placement: $placementId")
            // A single show success is reported to CloudX as both a display and an impression.
            listener?.onAdDisplayed()
            listener?.onAdImpression()
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            logger.e("Banner ad show failed for Moloco placement $placementId: ${molocoAdError.description}")
            // Show failures are converted with the extra true argument, while load failures use
            // the no-argument conversion.
            listener?.onAdError(molocoAdError.toCloudXError(true))
        }

        override fun onAdClicked(molocoAd: MolocoAd) {
            logger.d("Banner ad clicked for Moloco placement: $placementId")
            listener?.onAdClicked()
        }

        override fun onAdHidden(molocoAd: MolocoAd) {
            logger.d("Banner ad hidden for Moloco placement: $placementId")
            listener?.onAdHidden()
        }
    }
}
