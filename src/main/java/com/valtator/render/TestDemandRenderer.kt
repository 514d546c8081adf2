/*
 * Renders an ad by delegating to the inline renderer registered for its type, then hands back a
 * TestDemandAdController that adds a test-demand button over the result. install registers this
 * renderer under "test_demand".
 */
package com.valtator.render

import android.view.ViewGroup

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Component
import com.valtator.render.internal.TestDemandAdController

/**
 * A [Renderer] implementation that will use the ad type as a delegate to another [Renderer]
 * and apply a Test Demand overlay
 */
class TestDemandRenderer : Renderer, Component {
    override fun <T> render(ad: NimbusAd, container: ViewGroup, listener: T)
            where T : Renderer.Listener, T : NimbusError.Listener {
        val nimbusAdView = container as? NimbusAdView
        // Reuses the view's refreshing controller when it is already a TestDemandAdController, so
        // repeated renders share one; otherwise creates one, with a null view if the container is
        // not a NimbusAdView.
        val testDemandController = nimbusAdView?.refreshingController as? TestDemandAdController
            ?: TestDemandAdController(nimbusAdView)

        val renderer = Renderer.INLINE[ad.type()]

        // With no renderer registered for the type, the caller gets an error and nothing is
        // delegated.
        if (renderer == null) {
            listener.onError(
                NimbusError(
                    NimbusError.ErrorType.RENDERER_ERROR,
                    "TestDemandRender couldn't render ad of type " + ad.type(),
                    null,
                )
            )
            return
        }
        renderer.render(ad, container, object : Renderer.Listener, NimbusError.Listener {
            override fun onAdRendered(controller: AdController) {
                // The button is attached to the delegate's controller before the caller receives
                // the wrapping controller.
                testDemandController.setupTestDemandButton(controller)
                listener.onAdRendered(testDemandController)
            }

            override fun onError(error: NimbusError) {
                listener.onError(error)
            }
        })
    }

    override fun install() {
        Renderer.INLINE["test_demand"] = this
    }
}
