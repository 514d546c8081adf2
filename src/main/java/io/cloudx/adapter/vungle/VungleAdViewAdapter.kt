/*
 * Loads a Vungle banner or MREC view for a CloudX ad view slot. load checks that the SDK is
 * initialized and that the server extras hold a placement ID. It then maps the requested size,
 * creates a VungleBannerView, keeps it in bannerView and loads it with the markup. Vungle's banner
 * events reach the CloudX listener through the object built by createAdListener. destroy detaches
 * that object, finishes the ad and clears bannerView and listener.
 */
package io.cloudx.adapter.vungle

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdViewSize
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.toCloudXError

internal class VungleAdViewAdapter(
    private val context: Context,
    private val serverExtras: Bundle,
    private val adm: String,
    private val adViewSize: CloudXAdViewSize,
    private var listener: CloudXAdViewAdapterListener?,
    private val logger: CloudXLogger,
) : CloudXAdViewAdapter() {

    /**
     * Holds the view from the latest load; onAdLoaded reads it when the callback fires, and
     * destroy clears it.
     */
    private var bannerView: VungleBannerView? = null

    override fun load(params: CloudXAdapterLoadParams) {
        // Checked first, so no view is created without an initialized SDK; the failure goes to the
        // listener rather than being thrown.
        if (!VungleAds.isInitialized()) {
            logger.e("Vungle SDK not initialized")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_NOT_INITIALIZED.toCloudXError(
                    "Vungle SDK not initialized"
                )
            )
            return
        }

        // The placement ID comes from the server extras.
        val placementId = serverExtras.getVunglePlacementId()
        if (placementId.isNullOrEmpty()) {
            logger.e("Vungle placement ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Vungle placement ID is null or empty"
                )
            )
            return
        }

        logger.d("Loading banner ad for Vungle placement: $placementId")

        // Map the CloudX ad view size to a Vungle banner size.
        val size = when (adViewSize) {
            // Standard maps to BANNER and MREC maps to MREC; any other CloudXAdViewSize falls to
            // BANNER, so such a request gets a standard banner.
            CloudXAdViewSize.Standard -> VungleAdSize.BANNER
            CloudXAdViewSize.MREC -> VungleAdSize.MREC
            else -> VungleAdSize.BANNER
        }

        // Stored before load runs so the load callback can find the view through bannerView.
        val banner = VungleBannerView(context, placementId, size).also {
            bannerView = it
        }

        // Set up and attach the view event listener.
        banner.adListener = createAdListener(placementId, listener)
        logger.d("Starting to load banner ad for Vungle placement: $placementId")
        // The result arrives later through the adListener set above, not as a return value.
        banner.load(adm)
    }

    override fun destroy() {
        val placementId = serverExtras.getVunglePlacementId()
        logger.d("Destroying banner ad for Vungle placement: $placementId")
        // adListener is cleared before finishAd, so events the finishing ad reports afterwards
        // have no listener to reach.
        bannerView?.let { banner ->
            banner.adListener = null
            banner.finishAd()
        }
        bannerView = null
        // The ad listener captured its own reference at load time, so nulling this field only
        // affects later calls on this adapter.
        listener = null
    }

    /**
     * Receives the listener as a parameter, so the returned object keeps the reference that was
     * current when load ran.
     */
    private fun createAdListener(
        vunglePlacementId: String,
        viewListener: CloudXAdViewAdapterListener?,
    ) =
        object : BannerAdListener {
            override fun onAdLoaded(baseAd: BaseAd) {
                logger.d("Banner ad loaded for Vungle placement: $vunglePlacementId")
                // If destroy cleared bannerView before this fires, the load is reported as
                // ADAPTER_INVALID_LOAD_STATE instead of handing over a view.
                bannerView?.let { banner ->
                    banner.gravity = Gravity.CENTER
                    viewListener?.onAdLoaded(banner)
                } ?: run {
                    val message = "Vungle onAdLoaded fired but bannerView was null (placement: $vunglePlacementId)"
                    logger.e(message)
                    viewListener?.onAdError(
                        CloudXErrorCode.ADAPTER_INVALID_LOAD_STATE.toCloudXError(
                            message
                        )
                    )
                }
            }

            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                logger.e(
                    "Banner ad failed to load for Vungle placement $vunglePlacementId with error: " +
                            "${adError.errorMessage} (${adError.code})"
                )
                viewListener?.onAdError(adError.convertToCloudXError())
            }

            override fun onAdStart(baseAd: BaseAd) {
                logger.d("Banner ad started for Vungle placement: $vunglePlacementId")
            }

            // onAdStart only logs, so this event is where CloudX is told the ad was displayed,
            // followed by the impression.
            override fun onAdImpression(baseAd: BaseAd) {
                logger.d("Banner ad impression logged for Vungle placement: $vunglePlacementId")
                viewListener?.onAdDisplayed()
                viewListener?.onAdImpression()
            }

            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                logger.e(
                    "Banner ad failed to play for Vungle placement $vunglePlacementId with error: " +
                            "${adError.errorMessage} (${adError.code})"
                )
                // Play failures pass true to convertToCloudXError, while load failures use its
                // default, so the two kinds of failure can map differently.
                viewListener?.onAdError(adError.convertToCloudXError(true))
            }

            override fun onAdClicked(baseAd: BaseAd) {
                logger.d("Banner ad clicked for Vungle placement: $vunglePlacementId")
                viewListener?.onAdClicked()
            }

            override fun onAdLeftApplication(baseAd: BaseAd) {
                logger.d("Banner ad left application for Vungle placement: $vunglePlacementId")
            }

            override fun onAdEnd(baseAd: BaseAd) {
                logger.d("Banner ad ended for Vungle placement: $vunglePlacementId")
                // The end of the ad is reported to CloudX as hidden.
                viewListener?.onAdHidden()
            }
        }
}
