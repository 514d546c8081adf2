package io.cloudx.sdk.internal.renderer.mraid

import android.view.View
import android.webkit.WebView
import com.iab.omid.library.cloudxio.adsession.FriendlyObstructionPurpose
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.omid.OmidAdSession
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo
import io.cloudx.sdk.internal.renderer.omid.OmidManager
import io.cloudx.sdk.internal.renderer.omid.OmidSessionFactory

/**
 * OM measurement of one HTML creative: the session starts once the page has loaded; views put
 * over the ad before then are registered when it starts.
 */
internal class MraidOmidController(
    private val creativeInfo: OmidCreativeInfo,
    private val omidManager: OmidManager,
    private val sessionFactory: OmidSessionFactory,
    private val telemetry: RendererTelemetry,
) {
    private var session: OmidAdSession? = null
    private val obstructions = mutableListOf<Triple<View, FriendlyObstructionPurpose, String>>()
    private var finished = false

    /** The OM SDK's service script goes into the document here; the stand-in SDK has none, so the markup stays as it is. */
    fun injectInto(html: String): String = html

    fun onPageFinished(webView: WebView) {
        if (finished || session != null) return
        session = sessionFactory.htmlSession(webView, creativeInfo, omidManager, telemetry).also { started ->
            obstructions.forEach { (view, purpose, reason) -> started.addFriendlyObstruction(view, purpose, reason) }
        }
    }

    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, reason: String) {
        obstructions += Triple(view, purpose, reason)
        session?.addFriendlyObstruction(view, purpose, reason)
    }

    fun fireImpression() {
        session?.fireImpression()
    }

    fun finish() {
        finished = true
        obstructions.clear()
        session?.finish()
        session = null
    }
}
