/*
 * Connects one Unity Ads rewarded placement to the CloudX rewarded adapter contract. load checks
 * that the Unity Ads SDK is initialized and that server extras hold a placement id, then requests
 * an ad with the bid markup; show plays that placement and turns Unity show callbacks into
 * listener events. The shared state is loadedPlacementId: a successful load sets it, while a load
 * failure, show completion, show failure or destroy clears it, and isAdReady reads it. Callers are
 * expected to load, wait for onAdLoaded, then show; after destroy every callback returns early
 * because the listener is null.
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
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener

import unnamed.IdStrings

internal class UnityAdsRewardedAdapter(
    private val serverExtras: Bundle,
    private val adm: String,
    private val reward: CloudXReward,
    private var listener: CloudXRewardedAdapterListener?,
    private val logger: CloudXLogger,
) : CloudXRewardedAdapter() {

    /**
     * Created once per adapter and set as objectId on both the load and the show options, so both
     * requests carry the same value.
     */
    private val biddingAdId = IdStrings.newAdId()
    /**
     * Volatile so a write made inside a Unity callback is visible to whichever thread later calls
     * isAdReady or show.
     */
    @Volatile
    private var loadedPlacementId: String? = null

    override fun destroy() {
        logger.d("Destroying rewarded ad")
        // Clearing the listener makes each pending callback return at its first line, so nothing
        // reaches the host after destroy.
        loadedPlacementId = null
        listener = null
    }

    override fun isAdReady(): Boolean {
        // True only from a successful load until that ad's show completes or fails, or until
        // destroy.
        return loadedPlacementId != null
    }

    override fun load(params: CloudXAdapterLoadParams) {
        // Fails fast through the listener without issuing a Unity load request.
        if (!UnityAds.isInitialized()) {
            logger.e("Unity Ads SDK not initialized")
            listener?.onAdError(CloudXErrorCode.ADAPTER_NOT_INITIALIZED.toCloudXError("Unity Ads SDK not initialized"))
            return
        }

        val placementId = serverExtras.getUnityAdsPlacementId()
        // Rejects both a missing key and an empty string.
        if (placementId.isNullOrEmpty()) {
            logger.e("Unity Ads placement ID is null or empty")
            listener?.onAdError(CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                "Unity Ads placement ID is null or empty"))
            return
        }

        logger.d("Loading rewarded ad for Unity Ads placement: $placementId")

        val loadOptions = UnityAdsLoadOptions().apply {
            objectId = biddingAdId
            adMarkup = adm
        }

        UnityAds.load(placementId, loadOptions, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                // If destroy ran first, the result is dropped and loadedPlacementId stays null, so
                // the ad never becomes ready.
                val l = listener ?: return
                logger.d("Rewarded ad loaded for Unity Ads placement: $placementId")
                // Set before onAdLoaded so a host that calls show from inside that callback
                // already sees the ad as ready.
                loadedPlacementId = placementId
                l.onAdLoaded()
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String,
                error: UnityAds.UnityAdsLoadError,
                message: String,
            ) {
                val l = listener ?: return
                logger.e("Rewarded ad failed to load for Unity Ads placement $placementId: $message")
                loadedPlacementId = null
                l.onAdError(error.toCloudXError(message))
            }
        })
    }

    override fun show(params: CloudXAdapterShowParams) {
        // Read once into a local so a clear between the null check and UnityAds.show cannot pass
        // null.
        val placementId = loadedPlacementId
        if (placementId == null) {
            logger.w("Rewarded ad not ready to show")
            listener?.onAdError(CloudXErrorCode.ADAPTER_AD_NOT_READY.toCloudXError(
                "Rewarded ad is not loaded or ready to play"))
            return
        }

        logger.d("Showing rewarded ad")

        val showOptions = UnityAdsShowOptions().apply {
            objectId = biddingAdId
        }

        UnityAds.show(params.activity, placementId, showOptions, object : IUnityAdsShowListener {

            override fun onUnityAdsShowStart(placementId: String) {
                val listener = listener ?: return
                logger.d("Rewarded ad shown")
                // Displayed and impression are both reported at show start, in that order.
                listener.onAdDisplayed()
                listener.onAdImpression()
            }

            override fun onUnityAdsShowClick(placementId: String) {
                val l = listener ?: return
                logger.d("Rewarded ad clicked")
                l.onAdClicked()
            }

            override fun onUnityAdsShowComplete(
                placementId: String,
                state: UnityAds.UnityAdsShowCompletionState,
            ) {
                val l = listener ?: return
                // Only COMPLETED grants the reward; any other state, such as SKIPPED, skips
                // onUserRewarded but still reports onAdHidden.
                val completed = state == UnityAds.UnityAdsShowCompletionState.COMPLETED
                logger.d("Rewarded ad completed, state: $state, rewarded: $completed")
                // Cleared before notifying, so every later show fails as not ready until a new
                // load succeeds.
                loadedPlacementId = null

                if (completed) {
                    l.onUserRewarded(reward)
                }

                l.onAdHidden()
            }

            override fun onUnityAdsShowFailure(
                placementId: String,
                error: UnityAds.UnityAdsShowError,
                message: String,
            ) {
                val l = listener ?: return
                logger.e("Rewarded ad failed to show: $message")
                // A failed show also ends readiness, so a retry needs a fresh load.
                loadedPlacementId = null
                l.onAdError(error.toCloudXError(message))
            }
        })
    }
}
