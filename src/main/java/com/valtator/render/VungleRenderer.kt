/*
 * Registers a singleton renderer under "vungle" in both the blocking and inline renderer maps and
 * builds Vungle ads from NimbusAd data. Full-screen rendering picks a RewardedAd or an
 * InterstitialAd and wraps it in a controller. Inline rendering creates either a native ad bound
 * through the app-supplied delegate or a banner sized from the ad's dimensions. In both inline
 * paths the controller is the ad's listener and goes to onAdRendered before load runs. Any thrown
 * exception becomes a renderer error sent to the listener.
 */
package com.valtator.render

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.NimbusError.ErrorType.RENDERER_ERROR
import com.valtator.internal.Component
import com.valtator.internal.Logger
import com.valtator.request.internal.RenderType
import com.vungle.ads.InterstitialAd
import com.vungle.ads.NativeAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView

public object VungleRenderer : Renderer, Renderer.Blocking {
    public const val VUNGLE: String = "vungle"

    public class Factory : Component {
        override fun install() {
            Renderer.BLOCKING.put(VUNGLE, VungleRenderer)
            Renderer.INLINE.put(VUNGLE, VungleRenderer)
        }
    }

    /**
     * Must be set before a native ad loads; while it is null, the binding lambda returns false,
     * and the native controller reports an error and destroys itself.
     */
    @JvmField
    public var delegate: Delegate? = null

    public interface Delegate {
        public fun customViewForRendering(container: ViewGroup, nativeAd: NativeAd): View
    }

    override fun render(ad: NimbusAd, context: Context): AdController? = runCatching {
        // is_rewarded wins over the type, and a missing key counts as false; unknown types fall
        // back to Static. Only Rewarded matters below: every other type, Native and Video
        // included, becomes an InterstitialAd.
        val type = when {
            ad.renderInfo()["is_rewarded"].toBoolean() -> RenderType.Rewarded
            ad.type() == "static" -> RenderType.Static
            ad.type() == "video" -> RenderType.Video
            ad.type() == "native" -> RenderType.Native
            else -> RenderType.Static
        }

        val renderer = when (type) {
            // A null placementId throws here; onFailure logs it as a warning, and render returns
            // null.
            RenderType.Rewarded -> RewardedAd(context, ad.placementId()!!)
            else -> InterstitialAd(context, ad.placementId()!!)
        }

        VungleFullScreenAdController(ad, renderer, ad.markup())
    }.onFailure {
        Logger.log(Log.WARN, "Error loading Vungle Ad: ${it.localizedMessage}")
    }.getOrNull()

    override fun <T> render(ad: NimbusAd, container: ViewGroup, listener: T) where
            T : Renderer.Listener, T : NimbusError.Listener {
        runCatching {
            val type = when {
                ad.renderInfo()["is_rewarded"].toBoolean() -> RenderType.Rewarded
                ad.type() == "static" -> RenderType.Static
                ad.type() == "video" -> RenderType.Video
                ad.type() == "native" -> RenderType.Native
                else -> RenderType.Static
            }

            when (type) {
                RenderType.Native -> {
                    val nativeAd = NativeAd(container.context, ad.placementId()!!)
                    // Places the delegate's custom view into the container
                    val viewBinder = VungleNativeAdController.ViewBinder {
                        delegate?.customViewForRendering(container, nativeAd)?.let {
                            view = it
                            container.addView(it)
                            true
                        } ?: false
                    }
                    val controller = VungleNativeAdController(ad, viewBinder)
                    // The listener is attached before load, so onAdLoaded reaches the controller.
                    nativeAd.adListener = controller
                    listener.onAdRendered(controller)
                    nativeAd.load(ad.getMarkupOrNull())
                }
                else -> {
                    val placementId = ad.placementId()!!
                    val markup = ad.getMarkupOrNull()
                    val banner = VungleBannerView(container.context, placementId, ad.getAdSize())
                    val controller = VungleBannerAdController(ad, container, banner)
                    // The banner is in the container before onAdRendered and load run.
                    container.addView(banner)
                    listener.onAdRendered(controller)
                    banner.load(markup)
                }
            }
        }.onFailure { listener.onError(renderError(ad.placementId(), it)) }
    }

    /**
     * Blank markup becomes null before it is passed to load.
     */
    internal inline fun NimbusAd.getMarkupOrNull() = markup().takeIf { it.isNotBlank() }
    /**
     * Maps dimensions to named Vungle sizes: 300x50 gives BANNER_SHORT, 320x50 gives BANNER, any
     * width with height 90 gives BANNER_LEADERBOARD, and any width with height 250 gives MREC.
     * Every other pair is built directly from width and height.
     */
    internal inline fun NimbusAd.getAdSize() = when {
        height() == 50 -> {
            when (width()) {
                300 -> VungleAdSize.BANNER_SHORT
                320 -> VungleAdSize.BANNER
                else -> VungleAdSize.getAdSizeWithWidthAndHeight(width(), height())
            }
        }
        height() == 90 -> VungleAdSize.BANNER_LEADERBOARD
        height() == 250 -> VungleAdSize.MREC
        else -> VungleAdSize.getAdSizeWithWidthAndHeight(width(), height())
    }

    internal fun renderError(placementId: String?, cause: Throwable?) = NimbusError(
        RENDERER_ERROR,
        "Error loading Vungle Ad $placementId",
        cause
    )
}
