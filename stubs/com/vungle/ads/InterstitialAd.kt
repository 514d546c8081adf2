// Stand-in for Vungle's (Liftoff's) ad SDK (ad networks are not rebuilt here; see README): an
// interstitial, played as the shared full-screen view; closing it ends the ad.
package com.vungle.ads

import android.app.Activity
import android.content.Context
import standin.StandInAd

class InterstitialAd(context: Context, placementId: String) : BaseAd(context, placementId) {
    fun play(context: Context? = null) {
        StandInAd.log("Vungle", "play placement=$placementId")
        val listener = adListener
        if (!canPlayAd() || context !is Activity) {
            StandInAd.later { listener?.onAdFailedToPlay(this, VungleError(210, "Placement $placementId has no ad to play")) }
            return
        }
        played()
        StandInAd.show(context, "Vungle", placementId, { listener?.onAdClicked(this) }) { listener?.onAdEnd(this) }
        listener?.onAdStart(this)
        listener?.onAdImpression(this)
    }
}
