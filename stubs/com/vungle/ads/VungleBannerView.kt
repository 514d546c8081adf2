// Stand-in for Vungle's (Liftoff's) ad SDK (ad networks are not rebuilt here; see README): a banner
// view whose ad, once loaded, is the shared plain ad view; it starts when it reaches the screen.
package com.vungle.ads

import android.content.Context
import android.widget.RelativeLayout
import standin.StandInAd

class VungleAdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = VungleAdSize(320, 50)
        val MREC = VungleAdSize(300, 250)
    }
}

class VungleBannerView(context: Context, placementId: String, adSize: VungleAdSize) : RelativeLayout(context) {
    private val ad = object : BaseAd(context, placementId) {
        override fun onLoaded() {
            addView(StandInAd.view(context, "Vungle", "$placementId ${adSize.width}x${adSize.height}") { adListener?.onAdClicked(this) })
        }
    }

    var adListener: BannerAdListener? = null
        set(value) {
            field = value
            ad.adListener = value
        }

    fun load(adMarkup: String?) = ad.load(adMarkup)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (childCount > 0) {
            adListener?.onAdStart(ad)
            adListener?.onAdImpression(ad)
        }
    }

    fun finishAd() {
        StandInAd.log("Vungle", "finish banner placement=${ad.placementId}")
        adListener = null
        removeAllViews()
    }
}
