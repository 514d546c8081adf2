/*
 * Wraps Meta's RewardedInterstitialAd in the CloudX rewarded adapter contract. load reads the
 * placement ID from the server extras and creates the ad. It attaches a listener that forwards
 * error, load, click, impression, reward and close events to the CloudX listener, then loads the
 * ad with the bid markup adm. show and isAdReady check the stored ad's loaded and invalidated
 * state. destroy releases the ad and drops the listener, so later events reach nobody.
 */
package io.cloudx.adapter.meta

import android.content.Context
import android.os.Bundle

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedInterstitialAd
import com.facebook.ads.RewardedInterstitialAdExtendedListener

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXRewardedAdapter
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
import io.cloudx.sdk.toCloudXError

import java.util.concurrent.atomic.AtomicBoolean

class MetaRewardedAdapter(
  private val context: Context,
  private val serverExtras: Bundle,
  private val adm: String,
  private val reward: CloudXReward,
  listener: CloudXRewardedAdapterListener?,
  private val logger: CloudXLogger,
) : CloudXRewardedAdapter() {
  /**
   * Kept as a var so destroy can clear it, and every callback reads it through this property, so
   * events that arrive after destroy are dropped.
   */
  private var listener: CloudXRewardedAdapterListener? = listener
  /**
   * Replaced on each load and read by show and isAdReady; it is null before the first load and
   * after destroy.
   */
  private var ad: RewardedInterstitialAd? = null

  // Both the closed and the activity-destroyed callbacks can fire for the same ad.
  // We use this flag to prevent duplicate onAdHidden() calls.
  private val onAdHiddenCalled = AtomicBoolean(false)

  override fun load(params: CloudXAdapterLoadParams) {
    val placementId = serverExtras.getMetaPlacementId()
    // A missing placement stops the load before any ad is created, so ad keeps whatever value it
    // had before.
    if (placementId.isNullOrEmpty()) {
      logger.e("Meta placement ID is null or empty")
      listener?.onAdError(
        CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
          message = "Meta placement ID is null or empty"
        )
      )
      return
    }

    // Reset the flag for this ad load
    onAdHiddenCalled.set(false)

    logger.d("Loading rewarded ad for Meta placement: $placementId")

    val rewardedAd = RewardedInterstitialAd(context, placementId)
    // Stored before the load finishes, so show, isAdReady and destroy can reach the ad while the
    // load is still pending.
    ad = rewardedAd

    val loadAdConfig = rewardedAd.buildLoadAdConfig()
      .withAdListener(object : RewardedInterstitialAdExtendedListener {
        override fun onError(ad: Ad?, adError: AdError?) {
          logger.e("Rewarded ad error for Meta placement $placementId with error: ${adError?.errorMessage} (${adError?.errorCode})")
          this@MetaRewardedAdapter.listener?.onAdError(adError.toCloudXError())
        }

        override fun onAdLoaded(ad: Ad?) {
          logger.d("Rewarded ad loaded successfully for Meta placement: $placementId")
          this@MetaRewardedAdapter.listener?.onAdLoaded()
        }

        override fun onAdClicked(ad: Ad?) {
          logger.d("Rewarded ad clicked for Meta placement: $placementId")
          this@MetaRewardedAdapter.listener?.onAdClicked()
        }

        override fun onLoggingImpression(ad: Ad?) {
          logger.d("Rewarded ad impression logged for Meta placement: $placementId")
          this@MetaRewardedAdapter.listener?.onAdImpression()
        }

        override fun onRewardedInterstitialCompleted() {
          logger.d("Rewarded ad completed for Meta placement: $placementId")
          // Reports the reward passed to the constructor, because the SDK's completion callback
          // carries no reward details.
          listener?.onUserRewarded(reward)
        }

        override fun onRewardedInterstitialClosed() {
          logger.d("Rewarded ad closed for Meta placement: $placementId")
          // Prevent duplicate onAdHidden() calls
          if (onAdHiddenCalled.compareAndSet(false, true)) {
            listener?.onAdHidden()
          }
        }

        override fun onRewardedInterstitialActivityDestroyed() {
          logger.d("Rewarded ad Activity destroyed for Meta placement: $placementId")
          // Prevent duplicate onAdHidden() calls
          if (onAdHiddenCalled.compareAndSet(false, true)) {
            listener?.onAdHidden()
          }
        }
      })
      .withBid(adm)
      .build()

    rewardedAd.loadAd(loadAdConfig)
  }

  override fun show(params: CloudXAdapterShowParams) {
    val placementId = serverExtras.getMetaPlacementId()

    logger.d("Attempting to show rewarded ad for Meta placement: $placementId")

    val rewardedAd = ad
    if (rewardedAd != null && rewardedAd.isAdLoaded) {
      // An ad that is loaded can still be invalidated, and that case is reported as expired
      // instead of being shown.
      if (rewardedAd.isAdInvalidated) {
        logger.w("Rewarded ad invalidated for Meta placement: $placementId")
        listener?.onAdError(
          CloudXErrorCode.ADAPTER_AD_EXPIRED.toCloudXError(
            message = "Rewarded ad is invalidated"
          )
        )
        return
      }

      logger.d("Showing rewarded ad for Meta placement: $placementId")
      rewardedAd.show()
      // onAdDisplayed is sent right after show() is called, not from an SDK callback.
      listener?.onAdDisplayed()
    } else {
      logger.w("Rewarded ad not ready to show for Meta placement: $placementId (ad not loaded)")
      listener?.onAdError(
        CloudXErrorCode.ADAPTER_AD_NOT_READY.toCloudXError(
          message = "Rewarded ad is not loaded"
        )
      )
    }
  }

  override fun isAdReady(): Boolean {
    // These are the same checks show makes, so true here means show would go on to call
    // rewardedAd.show().
    return ad != null && ad!!.isAdLoaded && !ad!!.isAdInvalidated
  }

  override fun destroy() {
    val placementId = serverExtras.getMetaPlacementId()
    logger.d("Destroying rewarded ad for Meta placement: $placementId")

    // The null-safe call skips the SDK destroy when no ad was loaded.
    ad?.destroy()
    ad = null
    listener = null
  }
}
