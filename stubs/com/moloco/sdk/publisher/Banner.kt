// Stand-in for Moloco's ad SDK (ad networks are not rebuilt here; see README): a banner, whose load
// answers on the main looper after a short delay (an ad for a non-empty placement, no fill
// otherwise) and then holds the shared plain ad view; it is shown when it reaches the screen.
package com.moloco.sdk.publisher

import android.content.Context
import android.widget.FrameLayout
import standin.StandInAd

class Banner(context: Context, private val placementId: String) : FrameLayout(context) {
    private var showListener: BannerAdShowListener? = null
    private val ad = MolocoAd(placementId)

    fun setAdShowListener(listener: BannerAdShowListener?) {
        showListener = listener
    }

    fun load(bidResponseJson: String, listener: AdLoad.Listener) {
        StandInAd.log("Moloco", "load banner placement=$placementId bid=$bidResponseJson")
        StandInAd.later {
            if (placementId.isEmpty()) {
                listener.onAdLoadFailed(MolocoAdError("No fill for an empty placement"))
            } else {
                addView(StandInAd.view(context, "Moloco", placementId) { showListener?.onAdClicked(ad) })
                listener.onAdLoadSuccess(ad)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (childCount > 0) showListener?.onAdShowSuccess(ad)
    }

    fun destroy() {
        StandInAd.log("Moloco", "destroy banner placement=$placementId")
        showListener = null
        removeAllViews()
    }
}

class MolocoAd(val adUnitId: String)

interface AdLoad {
    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)

        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}

interface BannerAdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)

    fun onAdShowFailed(molocoAdError: MolocoAdError)

    fun onAdClicked(molocoAd: MolocoAd)

    fun onAdHidden(molocoAd: MolocoAd)
}

class MolocoAdError(val description: String) {
    enum class AdCreateError(val description: String) {
        SDK_INIT_WAS_NOT_COMPLETED("Moloco is not initialized"),
    }

    class ErrorType(val description: String)
}

interface MolocoBidTokenListener {
    fun onBidTokenResult(bidToken: String, error: MolocoAdError.ErrorType?)
}
