/*
 * Loads a Unity Ads banner for one bid and passes its events on to a CloudX listener. load checks,
 * in order, that the SDK is initialized, that the server extras hold a placement ID and that a
 * foreground Activity exists. The first check that fails is reported through onAdError and load
 * stops there. It then builds a BannerView at the mapped size and attaches a listener that relays
 * load, click, failure and shown events. Finally it loads the banner with the bid markup under a
 * fresh object ID. destroy detaches and destroys the banner and drops the CloudX listener.
 */
package io.cloudx.adapter.unityads

import android.os.Bundle

import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdViewSize
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.toCloudXError

import java.util.UUID

internal class UnityAdsAdViewAdapter(
    private val serverExtras: Bundle,
    private val adm: String,
    private val adViewSize: CloudXAdViewSize,
    private var listener: CloudXAdViewAdapterListener?,
    private val logger: CloudXLogger
) : CloudXAdViewAdapter() {

    /**
     * Holds the banner from the latest load so destroy can detach and release it; null before load
     * and after destroy.
     */
    private var bannerView: BannerView? = null

    override fun load(params: CloudXAdapterLoadParams) {

        if (!UnityAds.isInitialized()) {
            logger.e("Unity Ads SDK not initialized")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_NOT_INITIALIZED.toCloudXError("Unity Ads SDK not initialized")
            )
            return
        }

        val placementId = serverExtras.getUnityAdsPlacementId()
        // A missing or empty ID fails here with ADAPTER_INVALID_SERVER_EXTRAS, before any
        // BannerView exists.
        if (placementId.isNullOrEmpty()) {
            logger.e("Unity Ads placement ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError("Unity Ads placement ID is null or empty")
            )
            return
        }

        // BannerView is built with this Activity as its context, so without one the load ends with
        // ADAPTER_MISSING_ACTIVITY.
        val activity = UnityAdsActivityProvider.current()
        if (activity == null) {
            logger.e("No foreground Activity available for Unity Ads banner load")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_MISSING_ACTIVITY.toCloudXError("No foreground Activity available for Unity Ads banner load")
            )
            return
        }

        logger.d("Loading banner ad for Unity Ads placement: $placementId")

        // Convert CloudXAdViewSize to UnityBannerSize
        val unityBannerSize = when (adViewSize) {
            // Standard and MREC get fixed dimensions of 320×50 and 300×250; any other size passes
            // its own w and h, so w = 728 and h = 90 give a 728×90 banner.
            CloudXAdViewSize.Standard -> UnityBannerSize(320, 50)
            CloudXAdViewSize.MREC -> UnityBannerSize(300, 250)
            // Other sizes use the reported width and height
            else -> UnityBannerSize(adViewSize.w, adViewSize.h)
        }

        // Use Activity for BannerView context
        val bannerView = BannerView(activity, placementId, unityBannerSize)
        this.bannerView = bannerView

        bannerView.setListener(object : BannerView.IListener {
            override fun onBannerLoaded(bannerAdView: BannerView) {
                // Each relayed callback reads the listener when it fires and returns early once
                // destroy has cleared it, so events arriving after destroy are dropped.
                val currentListener = this@UnityAdsAdViewAdapter.listener ?: return
                logger.d("Banner ad loaded for Unity Ads placement: $placementId")
                currentListener.onAdLoaded(bannerAdView)
            }

            override fun onBannerClick(bannerAdView: BannerView) {
                val currentListener = this@UnityAdsAdViewAdapter.listener ?: return
                logger.d("Banner ad clicked for Unity Ads placement: $placementId")
                currentListener.onAdClicked()
            }

            override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
                val currentListener = this@UnityAdsAdViewAdapter.listener ?: return
                logger.e("Banner ad failed to load for Unity Ads placement $placementId: ${errorInfo.errorMessage}")
                currentListener.onAdError(errorInfo.toCloudXError())
            }

            // Only logged; this callback forwards nothing and does not consult the listener.
            override fun onBannerLeftApplication(bannerAdView: BannerView) {
                logger.d("Banner ad left application for Unity Ads placement: $placementId")
            }

            override fun onBannerShown(bannerAdView: BannerView) {
                val currentListener = this@UnityAdsAdViewAdapter.listener ?: return
                logger.d("Banner ad shown for Unity Ads placement: $placementId")
                // One shown callback yields both the displayed and the impression events, in that
                // order.
                currentListener.onAdDisplayed()
                currentListener.onAdImpression()
            }
        })

        val loadOptions = UnityAdsLoadOptions()

        // Unique object ID for this load
        val objectId = UUID.randomUUID().toString()
        // A new UUID on every call gives each load its own object ID, whereas the interstitial
        // adapter reuses one ID per instance.
        loadOptions.setObjectId(objectId)
        loadOptions.setAdMarkup(adm)

        // Load banner
        bannerView.load(loadOptions)
    }

    override fun destroy() {
        val placementId = serverExtras.getUnityAdsPlacementId()
        logger.d("Destroying banner ad for Unity Ads placement: $placementId")

        // The listener is detached before the view is destroyed, so later banner events have no
        // path back into this adapter.
        bannerView?.setListener(null)
        bannerView?.destroy()
        bannerView = null
        listener = null
    }
}
