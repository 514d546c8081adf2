/*
 * Wraps another AdController, forwarding view, volume, duration, start and stop to it and relaying
 * its events and errors to this controller's own listeners. The wrapped controller lives in
 * baseController. When a NimbusAdView is given, setupTestDemandButton installs a callback that,
 * for each new ad, clears the view, destroys the current base and loads the ad with this object as
 * the renderer listener. onAdRendered then adopts the newly rendered controller as the base.
 */
package com.valtator.render.internal

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.AdController
import com.valtator.render.AdEvent
import com.valtator.render.AdState
import com.valtator.render.NimbusAdView
import com.valtator.render.Renderer

internal class TestDemandAdController(private val nimbusAdView: NimbusAdView?) : AdController(),
    AdController.Listener,
    Renderer.Listener {
    /**
     * The setter moves this object's listener registration from the old controller to the new one;
     * assigning the same controller does nothing, so this is never registered twice.
     */
    var baseController: AdController? = null
        set(value) {
            if (field != value) {
                field?.listeners?.remove(this@TestDemandAdController)
                field = value
                field?.listeners?.add(this@TestDemandAdController)
            }
        }

    override val view: View? get() = baseController?.view
    override var volume: Int
        get() = baseController?.volume ?: 0
        set(value) { baseController?.volume = value }

    override val duration: Float get() = baseController?.duration ?: 0F
    override fun start() { baseController?.start() }
    override fun stop() { baseController?.stop() }
    /**
     * Listeners hear DESTROYED from this wrapper and are cleared before the base is destroyed,
     * which is why onAdEvent drops the base's own DESTROYED.
     */
    override fun destroy() {
        if (state != AdState.DESTROYED) {
            dispatchAdEvent(AdEvent.DESTROYED)
            listeners.clear()
            baseController?.destroy()
        }
    }

    override fun onAdEvent(adEvent: AdEvent) {
        when (adEvent) {
            // ignore the destroyed event, we will dispatch it and clear before the base controller dispatches one
            AdEvent.DESTROYED -> {}
            else -> dispatchAdEvent(adEvent)
        }
    }

    override fun onError(error: NimbusError) = dispatchError(error)
    override fun onClickDetected() { baseController?.let { testDispatchClickDetected(it) } }
    override fun onExposureChanged(exposure: Int, visibleRect: Rect) {
        baseController?.let { testDispatchExposureChange(it, exposure, visibleRect) }
    }
    override fun onViewableChanged(isViewable: Boolean) {
        baseController?.let { testDispatchViewableChange(it, isViewable) }
    }

    fun setupTestDemandButton(controller: AdController) {
        baseController = controller
        nimbusAdView?.also { nimbusAdView ->
            setupTestDemandButton(nimbusAdView) { newAd ->
                nimbusAdView.refreshingController = this
                nimbusAdView.removeAllViews()
                // The old base is destroyed before the new ad loads; it stays in baseController
                // until onAdRendered replaces it.
                baseController?.destroy()
                Renderer.loadAd(newAd, nimbusAdView, this)
            }
        }
    }

    override fun onAdRendered(controller: AdController) {
        // If the rendered controller is itself a TestDemandAdController, its base is taken
        // instead, so wrappers never nest.
        baseController = (controller as? TestDemandAdController)?.baseController ?: controller
    }
}
