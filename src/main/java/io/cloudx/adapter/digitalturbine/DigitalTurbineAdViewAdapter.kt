/*
 * Loads a Digital Turbine banner or MREC from bid markup and hands it to the CloudX ad view
 * listener as a view. Each load checks the spot ID and creates a unit controller whose events
 * listener forwards impressions, clicks, expand/collapse and display errors. It also creates a
 * spot whose request listener binds that controller into a fresh container once the spot is ready.
 * The spot and container live in fields shared with destroy(), which releases the spot and clears
 * the container and listener, so later callbacks report nothing.
 */
package io.cloudx.adapter.digitalturbine

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams

import java.util.concurrent.atomic.AtomicBoolean

internal class DigitalTurbineAdViewAdapter(
    private val context: Context,
    private val serverExtras: Bundle,
    private val adm: String,
    private var listener: CloudXAdViewAdapterListener?,
    private val logger: CloudXLogger,
) : CloudXAdViewAdapter() {

    /**
     * Holds the spot from the latest load so destroy() can release it; each load destroys the
     * previous one before replacing it.
     */
    private var adSpot: InneractiveAdSpot? = null
    /**
     * Created fresh on each load and cleared only by destroy(). The request listener treats null
     * as a sign that the adapter was destroyed while the request was in flight.
     */
    private var adContainer: ViewGroup? = null
    /**
     * One flag serves the events listeners of all loads. It is reset at the start of each load so
     * that the first impression of the new request is reported.
     */
    private val impressionFired = AtomicBoolean(false)

    override fun load(params: CloudXAdapterLoadParams) {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        // A missing or empty spot ID fails the load at once, before any controller, container or
        // spot is created, so nothing needs releasing.
        if (spotId.isNullOrEmpty()) {
            logger.e("Digital Turbine spot ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Digital Turbine spot ID is null or empty",
                ),
            )
            return
        }

        // Apply the per-load mute decision before the ad spot is created and loaded.
        serverExtras.applyDigitalTurbineMuteState(logger)

        logger.d("Loading banner/MREC for Digital Turbine spot: $spotId")

        // Per-load AdView state. A fresh unit controller and impression flag are used on every
        // `load()` call so impressions/events from a prior request don't leak in.
        impressionFired.set(false)
        val unitController = InneractiveAdViewUnitController()
        unitController.setEventsListener(createEventsListener(spotId))
        adContainer = RelativeLayout(context.applicationContext)

        val spot = InneractiveAdSpotManager.get().createSpot().apply {
            addUnitController(unitController)
            setRequestListener(object : InneractiveAdSpot.RequestListener {
                override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot) {
                    val container = adContainer
                    // Null here means destroy() already ran, so the controller is not bound into a
                    // released container.
                    if (container == null) {
                        logger.w("AdView container destroyed before bind for spot: $spotId")
                        listener?.onAdError(
                            CloudXErrorCode.ADAPTER_INVALID_LOAD_STATE.toCloudXError(
                                "AdView container destroyed before bind",
                            ),
                        )
                        return
                    }
                    // A successful request can still leave the spot not ready. In that case the
                    // controller is not bound and the load is reported as not ready rather than
                    // loaded.
                    if (spot.isReady) {
                        logger.d("AdView loaded for Digital Turbine spot: $spotId")
                        // Binding comes before onAdLoaded, so the listener receives the container
                        // after the controller has been attached to it.
                        unitController.bindView(container)
                        listener?.onAdLoaded(container)
                    } else {
                        logger.w("AdView not ready post-load for spot: $spotId")
                        listener?.onAdError(CloudXErrorCode.ADAPTER_AD_NOT_READY.toCloudXError())
                    }
                }

                override fun onInneractiveFailedAdRequest(
                    spot: InneractiveAdSpot,
                    errorCode: InneractiveErrorCode?,
                ) {
                    logger.e("AdView failed to load for spot $spotId with error: $errorCode")
                    listener?.onAdError(errorCode.toCloudXError())
                }
            })
        }

        // The previous load's spot is destroyed only after the new one is built, and then
        // replaced. This way at most one spot is held and destroy() releases the latest one.
        // loadAd runs last, once the spot is stored.
        adSpot?.destroy()
        adSpot = spot
        spot.loadAd(adm)
    }

    /**
     * Clearing the listener makes any request or events callback that arrives afterwards a no-op
     * apart from its log line.
     */
    override fun destroy() {
        val spotId = serverExtras.getDigitalTurbineSpotId()
        logger.d("Destroying AdView for Digital Turbine spot: $spotId")
        adSpot?.destroy()
        adSpot = null
        adContainer = null
        listener = null
    }

    private fun createEventsListener(spotId: String) =
        object : InneractiveAdViewEventsListenerWithImpressionData {
            // Only this overload reports impressions; the overload without impression data below
            // is empty. For creative ID "abc", both callbacks receive a Bundle with creative_id =
            // "abc". With no data or no creative ID, both receive null.
            override fun onAdImpression(adSpot: InneractiveAdSpot, impressionData: ImpressionData?) {
                // Report the impression only once per load.
                if (!impressionFired.compareAndSet(false, true)) return
                logger.d("AdView impression for Digital Turbine spot: $spotId")
                val extras = impressionData?.creativeId?.let { creativeId ->
                    Bundle().apply { putString("creative_id", creativeId) }
                }
                listener?.onAdDisplayed(extras)
                listener?.onAdImpression(extras)
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                logger.d("AdView clicked for Digital Turbine spot: $spotId")
                listener?.onAdClicked()
            }

            override fun onAdExpanded(adSpot: InneractiveAdSpot) {
                logger.d("AdView expanded for Digital Turbine spot: $spotId")
                listener?.onAdExpanded()
            }

            override fun onAdCollapsed(adSpot: InneractiveAdSpot) {
                logger.d("AdView collapsed for Digital Turbine spot: $spotId")
                listener?.onAdCollapsed()
            }

            override fun onAdEnteredErrorState(
                adSpot: InneractiveAdSpot,
                displayError: InneractiveUnitController.AdDisplayError?,
            ) {
                // Display errors are not gated by the impression flag, so each one is forwarded as
                // a display-failed error.
                logger.e("AdView entered error state for spot $spotId: $displayError")
                listener?.onAdError(
                    CloudXErrorCode.ADAPTER_DISPLAY_FAILED.toCloudXError(
                        "AdView display error: $displayError",
                    ),
                )
            }

            override fun onAdImpression(adSpot: InneractiveAdSpot) {}

            override fun onAdResized(adSpot: InneractiveAdSpot) {}

            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {}

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {}
        }
}
