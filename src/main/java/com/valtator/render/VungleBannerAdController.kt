/*
 * Wraps a VungleBannerView in a controller that receives the banner's listener callbacks; view is
 * the container when it is a NimbusAdView, otherwise the banner itself.
 */
package com.valtator.render

import android.view.ViewGroup
import com.valtator.NimbusAd
import com.vungle.ads.BannerAdListener
import com.vungle.ads.VungleBannerView

public class VungleBannerAdController(
    nimbusAd: NimbusAd,
    public val container: ViewGroup,
    public var banner: VungleBannerView?,
) : BaseVungleAdController(nimbusAd), BannerAdListener {
    private val viewGroup: ViewGroup? = (container as? NimbusAdView) ?: banner
    init {
        banner?.adListener = this
    }

    override val view: ViewGroup?
        get() = viewGroup

    override fun destroy() {
        // Once state is DESTROYED, a repeated call returns early.
        if (state == AdState.DESTROYED) return
        banner?.run {
            // Exceptions from teardown are swallowed, so DESTROYED is still dispatched.
            runCatching {
                finishAd()
                adListener = null
                (container as? NimbusAdView)?.destroy()
                banner = null
            }
        }
        dispatchAdEvent(AdEvent.DESTROYED)
    }
}
