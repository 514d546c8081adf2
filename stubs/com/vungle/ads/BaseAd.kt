// Stand-in for Vungle's (Liftoff's) ad SDK (ad networks are not rebuilt here; see README): what its
// ads share, a placement whose load answers on the main looper after a short delay (an ad for a
// non-empty placement once Vungle has started, the SDK's error otherwise), and their listeners.
package com.vungle.ads

import android.content.Context
import standin.StandInAd

abstract class BaseAd(val context: Context, val placementId: String) {
    var adListener: BaseAdListener? = null
    private var loaded = false

    fun load(adMarkup: String?) {
        StandInAd.log("Vungle", "load placement=$placementId markup=$adMarkup")
        StandInAd.later {
            val listener = adListener ?: return@later
            when {
                !VungleAds.isInitialized() -> listener.onAdFailedToLoad(this, VungleError(6, "Vungle is not initialized"))
                placementId.isEmpty() -> listener.onAdFailedToLoad(this, VungleError(10001, "No fill for an empty placement"))
                else -> {
                    loaded = true
                    onLoaded()
                    listener.onAdLoaded(this)
                }
            }
        }
    }

    fun canPlayAd(): Boolean = loaded

    protected open fun onLoaded() {}

    /** The loaded ad is used up. */
    protected fun played() {
        loaded = false
    }
}

interface BaseAdListener {
    fun onAdLoaded(baseAd: BaseAd)

    fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError)

    fun onAdStart(baseAd: BaseAd)

    fun onAdImpression(baseAd: BaseAd)

    fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError)

    fun onAdClicked(baseAd: BaseAd)

    fun onAdLeftApplication(baseAd: BaseAd)

    fun onAdEnd(baseAd: BaseAd)
}

interface BannerAdListener : BaseAdListener

interface InterstitialAdListener : BaseAdListener
