/*
 * Controls a Vungle native ad whose views come from a ViewBinder. On load, the ad is handed to the
 * binder and the binding lambda runs: success dispatches LOADED, while a non-native ad or a false
 * binding result dispatches a RENDERER_ERROR and destroys the controller, which releases the
 * binder.
 */
package com.valtator.render

import android.view.View
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.NimbusError.ErrorType.RENDERER_ERROR
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener

public class VungleNativeAdController(
    nimbusAd: NimbusAd,
    private val viewBinder: ViewBinder,
) : BaseVungleAdController(nimbusAd), NativeAdListener {

    override fun destroy() {
        if (state == AdState.DESTROYED) return
        viewBinder.release()
        dispatchAdEvent(AdEvent.DESTROYED)
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        if (baseAd !is NativeAd) {
            dispatchError(NimbusError(RENDERER_ERROR, "Error loading native ad.", null))
            return destroy()
        }

        viewBinder.ad = baseAd
        if (viewBinder.bind()) dispatchAdEvent(AdEvent.LOADED) else {
            dispatchError(
                NimbusError(
                    RENDERER_ERROR,
                    "Error binding native view. Please set VungleRenderer.delegate",
                    null
                )
            )
            destroy()
        }
    }

    /**
     * Holds the loaded ad and the bound view; bind runs the adapter lambda with the binder as
     * receiver, so the lambda can set view.
     */
    public class ViewBinder(
        public val bindingAdapter: ViewBinder.() -> Boolean
    ) {
        @JvmField var ad: NativeAd? = null
        @JvmField var view: View? = null
        fun bind() = bindingAdapter()

        fun release() {
            ad?.unregisterView()
            ad?.adListener = null
            ad = null
            // Detaches the view from a ViewGroup parent before dropping the reference; a null or
            // non-ViewGroup parent is skipped.
            view?.parent.let { (it as? ViewGroup)?.removeView(view) }
            view = null
        }
    }
}
