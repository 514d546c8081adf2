/*
 * Loads and shows a Unity Ads interstitial for one bid and relays its events to a CloudX listener.
 * load checks that the SDK is initialized and that a placement ID is present. It then calls
 * UnityAds.load with the bid markup and an object ID that is fixed for this instance. A successful
 * load records the placement ID in loadedPlacementId, which both isAdReady and show read, so show
 * only works after a load has succeeded. show clears the field again when the ad completes or
 * fails, and destroy clears both the field and the listener.
 */
package io.cloudx.adapter.unityads

import android.os.Bundle

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.toCloudXError

import unnamed.IdStrings

internal class UnityAdsInterstitialAdapter(
    private val serverExtras: Bundle,
    private val adm: String,
    private var listener: CloudXInterstitialAdapterListener?,
    private val logger: CloudXLogger
) : CloudXInterstitialAdapter() {

    // Object ID passed with the load and show options
    private val biddingAdId: String = IdStrings.newAdId()

    // Placement ID of the loaded ad; null when no ad is ready
    @Volatile
    private var loadedPlacementId: String? = null

    override fun load(params: CloudXAdapterLoadParams) {

        if (!UnityAds.isInitialized()) {
            logger.e("Unity Ads SDK not initialized")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_NOT_INITIALIZED.toCloudXError("Unity Ads SDK not initialized")
            )
            return
        }

        val placementId = serverExtras.getUnityAdsPlacementId()
        // A missing or empty ID reports ADAPTER_INVALID_SERVER_EXTRAS before any SDK load request
        // is made.
        if (placementId.isNullOrEmpty()) {
            logger.e("Unity Ads placement ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError("Unity Ads placement ID is null or empty")
            )
            return
        }

        logger.d("Loading interstitial ad for Unity Ads placement: $placementId")

        // Create load options
        val loadOptions = UnityAdsLoadOptions().apply {
            setObjectId(biddingAdId)
            setAdMarkup(adm)
        }

        UnityAds.load(placementId, loadOptions, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                // If destroy has already cleared the listener, this returns before setting
                // loadedPlacementId, so the adapter stays not ready.
                val currentListener = this@UnityAdsInterstitialAdapter.listener ?: return
                logger.d("Interstitial ad loaded for Unity Ads placement: $placementId")
                // Stores the ID handed to the callback, which shadows the outer placementId; show
                // later passes this value to UnityAds.show.
                loadedPlacementId = placementId
                currentListener.onAdLoaded()
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String,
                error: UnityAds.UnityAdsLoadError,
                message: String
            ) {
                val currentListener = this@UnityAdsInterstitialAdapter.listener ?: return
                logger.e("Interstitial ad failed to load for Unity Ads placement $placementId: $message")
                // Clearing here also drops an ID left over from an earlier successful load, so
                // isAdReady turns false after a failed reload.
                loadedPlacementId = null
                currentListener.onAdError(error.toCloudXError(message))
            }
        })
    }

    override fun isAdReady(): Boolean {
        // True from a successful load until the show completes or fails, and also while the ad is
        // on screen, because show start does not clear the field.
        return loadedPlacementId != null
    }

    override fun show(params: CloudXAdapterShowParams) {
        val placementId = loadedPlacementId
        // The field is read once into a local, so the null check and the show call use the same
        // value even if a callback clears it in between.
        if (placementId == null) {
            logger.w("Interstitial ad not ready to show")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_AD_NOT_READY.toCloudXError("Interstitial ad is not loaded or ready to play")
            )
            return
        }

        logger.d("Showing interstitial ad")

        val showOptions = UnityAdsShowOptions().apply {
            setObjectId(biddingAdId)
        }

        UnityAds.show(
            params.activity,
            placementId,
            showOptions,
            object : IUnityAdsShowListener {
                override fun onUnityAdsShowComplete(
                    placementId: String,
                    showCompletionState: UnityAds.UnityAdsShowCompletionState
                ) {
                    val currentListener = this@UnityAdsInterstitialAdapter.listener ?: return
                    logger.d("Interstitial ad hidden, state: $showCompletionState")
                    // Clearing on completion means a second show without a new load fails with
                    // ADAPTER_AD_NOT_READY.
                    loadedPlacementId = null
                    currentListener.onAdHidden()
                }

                override fun onUnityAdsShowFailure(
                    placementId: String,
                    error: UnityAds.UnityAdsShowError,
                    message: String
                ) {
                    val currentListener = this@UnityAdsInterstitialAdapter.listener ?: return
                    logger.e("Interstitial ad failed to show: $message")
                    loadedPlacementId = null
                    currentListener.onAdError(error.toCloudXError(message))
                }

                override fun onUnityAdsShowStart(placementId: String) {
                    val currentListener = this@UnityAdsInterstitialAdapter.listener ?: return
                    logger.d("Interstitial ad shown")
                    // Track both displayed and impression events
                    currentListener.onAdDisplayed()
                    currentListener.onAdImpression()
                }

                override fun onUnityAdsShowClick(placementId: String) {
                    val currentListener = this@UnityAdsInterstitialAdapter.listener ?: return
                    logger.d("Interstitial ad clicked")
                    currentListener.onAdClicked()
                }
            })
    }

    override fun destroy() {
        logger.d("Destroying interstitial ad")
        // Makes no SDK call; it only forgets the loaded ID and the listener, so isAdReady returns
        // false and any pending callbacks return early.
        loadedPlacementId = null
        listener = null
    }
}
