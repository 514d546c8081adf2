/*
 * Connects one MRAID creative to the native renderer. Commands posted by the page arrive through
 * the bridge registered in init and are routed by onCommand. The host pushes viewability and
 * exposure in through updateViewability and updateExposure, and every call back into the page goes
 * through push. While state is LOADING, viewability is only stored and exposure is dropped. After
 * cleanup, every later command and push does nothing.
 */
package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.common.ViewExposure
import io.cloudx.sdk.internal.renderer.ExternalLinkHandler
import io.cloudx.sdk.internal.renderer.RendererClickUrlPolicy
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.trackWebViewClick
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * The MRAID container of one creative: takes the runtime's commands from [MraidBridge] ("ready",
 * "open", "close", "setOrientationProperties", "contentError") and keeps the creative told of
 * its state, viewability and exposure.
 */
internal class MraidManager(
    context: Context,
    private val mraidWebView: MraidWebView,
    private val externalLinkHandler: ExternalLinkHandler,
    private val mraidListener: MraidManagerListener,
    private val placementType: MraidPlacementType,
    private val rendererTelemetry: RendererTelemetry,
) {
    private val logger = CXLogger.forComponent("MraidManager")
    private val creativeReady = MutableStateFlow(false)
    private var state = MraidState.LOADING
    private var viewable = false
    private var cleanedUp = false

    /** True once the creative's runtime said it is ready. */
    val isCreativeReady: StateFlow<Boolean> = creativeReady.asStateFlow()

    init {
        // The bridge hands each message to onCommand as a type and its JSON payload.
        mraidWebView.registerBridge(MraidBridge(::onCommand))
    }

    private fun onCommand(type: String, payload: JSONObject) {
        if (cleanedUp) return
        when (type) {
            "ready" -> {
                // Order matters here. State leaves LOADING first, so later viewability and
                // exposure updates get pushed. Next the viewability stored while loading is
                // replayed. Only then do the page's ready listeners run, and they see a settled
                // state and viewability.
                setState(MraidState.DEFAULT)
                push("_setViewable($viewable)")
                push("_fireReady()")
                creativeReady.value = true
                mraidListener.onMraidReady()
            }
            "open" -> open(payload.optString("url"))
            "close" -> {
                // An interstitial closes its container; an inline ad has nothing to close.
                if (placementType == MraidPlacementType.INTERSTITIAL) setState(MraidState.HIDDEN)
                // The listener hears of the close for both placement types.
                mraidListener.onMraidClose()
            }
            "setOrientationProperties" -> mraidListener.onMraidOrientationProperties(
                payload.optBoolean("allowOrientationChange", true),
                payload.optString("forceOrientation", "none"),
            )
            "contentError" -> mraidListener.onMraidContentError(
                payload.optString("mediaType"), payload.optString("src"), payload.optString("error"),
            )
            else -> {
                logger.w("Unsupported MRAID command: $type")
                rendererTelemetry.track("renderer_mraid_unsupported_command", type)
            }
        }
    }

    private fun open(url: String) {
        // A null target means the click policy refused the URL; only its summary is logged, so the
        // path and query stay out of logs.
        val target = RendererClickUrlPolicy.toExternalUrl(url)
        if (target == null) {
            logger.w("Blocking mraid.open with unsupported URL (${url.toMraidLogUrlSummary()})")
            rendererTelemetry.track("renderer_click_blocked", "disallowed_scheme")
            return
        }
        // Only a successful open records the click, with the time since the last touch, and
        // notifies the listener; a failure is logged and counted instead.
        externalLinkHandler(target)
            .onSuccess {
                rendererTelemetry.trackWebViewClick(target, mraidWebView.millisSinceLastTouch())
                mraidListener.onMraidOpenUrl(target)
            }
            .onFailure {
                logger.e("Failed to open mraid.open URL (${target.toMraidLogUrlSummary()})", it)
                rendererTelemetry.track("method_renderer_navigation_denied", "external_open_failed")
            }
    }

    fun updateViewability(isViewable: Boolean) {
        // The value is stored even while loading so that the ready branch can replay it.
        viewable = isViewable
        if (state != MraidState.LOADING) push("_setViewable($isViewable)")
    }

    fun updateExposure(exposure: ViewExposure) {
        // Exposure isn't stored, so reports made while loading are lost and the creative first
        // hears of exposure at the next update after ready.
        if (state == MraidState.LOADING) return
        val rect = exposure.visibleRectangle
        push("_setExposure(${exposure.exposedPercentage},{x:${rect.x},y:${rect.y},width:${rect.width},height:${rect.height}})")
    }

    private fun setState(newState: MraidState) {
        state = newState
        push("_setState('${newState.value}')")
    }

    private fun push(call: String) {
        // The window.mraid guard makes the call do nothing when the page has no runtime. For
        // example, push("_fireReady()") runs window.mraid&&mraid._fireReady();.
        if (!cleanedUp) mraidWebView.runJavaScript("window.mraid&&mraid.$call;")
    }

    fun cleanup() {
        // The bridge stays registered; later commands are dropped by the check at the top of
        // onCommand.
        cleanedUp = true
        creativeReady.value = false
    }
}

/** A URL as logs may show it: scheme and host, never the path or query that may carry ids. */
internal fun String.toMraidLogUrlSummary(): String {
    val scheme = substringBefore(':', "").lowercase()
    val host = substringAfter("://", "").substringBefore('/').substringBefore('?').substringBefore('#')
    return when {
        scheme.isEmpty() -> "no scheme, ${length} chars"
        host.isEmpty() -> "$scheme:, ${length} chars"
        else -> "$scheme://$host"
    }
}
