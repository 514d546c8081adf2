/*
 * A CloudX interstitial adapter for Vungle. load checks that the Vungle SDK is initialized and
 * that the server extras name a placement, then creates an InterstitialAd, attaches a listener
 * that turns Vungle events into CloudX callbacks, and loads it with the bid markup. show plays
 * only when the ad says it can be played, the same test isAdReady makes. Every callback goes
 * through the nullable listener field.
 */
package io.cloudx.adapter.vungle

import android.content.Context
import android.os.Bundle
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.toCloudXError

/**
 * Loads one Vungle interstitial from the bid's markup and plays it; destroy drops the listener, so
 * events after it are not reported.
 */
internal class VungleInterstitialAdapter(
    private val context: Context,
    private val serverExtras: Bundle,
    private val adm: String,
    private var listener: CloudXInterstitialAdapterListener?,
    private val logger: CloudXLogger,
) : CloudXInterstitialAdapter() {

    /**
     * Null until a load passes both checks; each such load replaces it.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun load(params: CloudXAdapterLoadParams) {
        // Fails with ADAPTER_NOT_INITIALIZED and creates no ad when the Vungle SDK has not
        // finished starting.
        if (!VungleAds.isInitialized()) {
            logger.e("Vungle SDK not initialized")
            listener?.onAdError(CloudXErrorCode.ADAPTER_NOT_INITIALIZED.toCloudXError("Vungle SDK not initialized"))
            return
        }

        val placementId = serverExtras.getVunglePlacementId()
        // Null and empty placement ids fail the same way, before any ad is created.
        if (placementId.isNullOrEmpty()) {
            logger.e("Vungle placement ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError("Vungle placement ID is null or empty")
            )
            return
        }

        logger.d("Loading interstitial ad for Vungle placement: $placementId")
        val ad = InterstitialAd(context, placementId)
        // Stored before the load starts, so show, isAdReady and destroy can reach the ad while it
        // is still loading.
        interstitialAd = ad
        ad.adListener = object : InterstitialAdListener {
            override fun onAdLoaded(baseAd: BaseAd) {
                logger.d("Interstitial ad loaded for Vungle placement: $placementId")
                listener?.onAdLoaded()
            }

            override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
                logger.e("Interstitial ad failed to load for Vungle placement $placementId: ${adError.errorMessage} (${adError.code})")
                // Load failures use the converter's default; play failures below pass true, so the
                // two map to different errors.
                listener?.onAdError(adError.convertToCloudXError())
            }

            override fun onAdStart(baseAd: BaseAd) {
                // Start of playback is reported as displayed; the impression is reported on its
                // own.
                listener?.onAdDisplayed()
            }

            override fun onAdImpression(baseAd: BaseAd) {
                listener?.onAdImpression()
            }

            override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
                logger.e("Interstitial ad failed to play for Vungle placement $placementId: ${adError.errorMessage} (${adError.code})")
                listener?.onAdError(adError.convertToCloudXError(true))
            }

            override fun onAdClicked(baseAd: BaseAd) {
                listener?.onAdClicked()
            }

            // Leaving the application is not reported to CloudX.
            override fun onAdLeftApplication(baseAd: BaseAd) {}

            override fun onAdEnd(baseAd: BaseAd) {
                logger.d("Interstitial ad ended for Vungle placement: $placementId")
                // The end of the ad is reported to CloudX as the ad being hidden.
                listener?.onAdHidden()
            }
        }
        // Loads from the bid's markup rather than by placement alone.
        ad.load(adm)
    }

    override fun show(params: CloudXAdapterShowParams) {
        val ad = interstitialAd
        // No loaded ad and an ad that cannot play both give ADAPTER_AD_NOT_READY.
        if (ad == null || !ad.canPlayAd()) {
            logger.w("Interstitial ad not ready to show")
            listener?.onAdError(CloudXErrorCode.ADAPTER_AD_NOT_READY.toCloudXError("Interstitial ad is not loaded"))
            return
        }
        // Plays in the activity that CloudX passes in the show params.
        ad.play(params.activity)
    }

    /**
     * False when no ad has been created or the ad cannot play yet.
     */
    override fun isAdReady(): Boolean = interstitialAd?.canPlayAd() == true

    override fun destroy() {
        // Detaches the Vungle listener from the ad as well, so the ad holds no reference back to
        // this adapter.
        interstitialAd?.adListener = null
        interstitialAd = null
        listener = null
    }
}
