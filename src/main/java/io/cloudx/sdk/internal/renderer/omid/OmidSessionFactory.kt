package io.cloudx.sdk.internal.renderer.omid

import android.webkit.WebView
import com.iab.omid.library.cloudxio.adsession.AdSession
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.vast.VastVerification

/** Starts OM SDK sessions for the renderer's web views. */
internal object OmidSessionFactory {

    /** The advertiser's page, from the bid's first advertiser domain. */
    fun contentUrlFromAdomain(adomain: List<String>?): String? =
        adomain?.firstOrNull { it.isNotBlank() }?.trim()?.let { if ("://" in it) it else "https://$it" }

    fun htmlSession(
        webView: WebView,
        info: OmidCreativeInfo,
        omidManager: OmidManager,
        telemetry: RendererTelemetry,
    ): OmidAdSession = start(webView, false, info, emptyList(), omidManager, telemetry)

    fun videoSession(
        webView: WebView,
        verifications: List<VastVerification>,
        info: OmidCreativeInfo,
        omidManager: OmidManager,
        telemetry: RendererTelemetry,
    ): OmidAdSession = start(webView, true, info, verifications.map { it.jsResourceUrl }, omidManager, telemetry)

    private fun start(
        webView: WebView,
        video: Boolean,
        info: OmidCreativeInfo,
        verificationScriptUrls: List<String>,
        omidManager: OmidManager,
        telemetry: RendererTelemetry,
    ): OmidAdSession {
        // Activation happens when the manager is made, so the OM SDK is active here.
        if (!omidManager.isActive) telemetry.track("renderer_omid_inactive")
        val session = AdSession.createAdSession(webView, video, info.contentUrl, verificationScriptUrls)
        session.start()
        return OmidAdSession(session)
    }
}
