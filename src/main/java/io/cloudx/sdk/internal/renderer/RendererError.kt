package io.cloudx.sdk.internal.renderer

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.toCloudXError

/**
 * Why a renderer web view could not load or keep showing an ad. [adKind] names the web view
 * ("MraidWebView", "VastWebView"). As a [CloudXError] it is the cause, so telemetry can tell the
 * kinds apart.
 */
internal sealed class RendererError(val adKind: String, message: String, cause: Throwable? = null) :
    Exception("$adKind: $message", cause) {

    class UnrecoverableWebViewError(adKind: String) : RendererError(adKind, "the web view failed")

    class DocumentStartScriptUnsupported(adKind: String) :
        RendererError(adKind, "this WebView can't run document-start scripts")

    class LoadCallFailed(adKind: String, cause: Throwable) : RendererError(adKind, "loading the markup failed: $cause", cause)

    class RenderProcessGone(adKind: String) : RendererError(adKind, "the render process is gone")

    class MainFrameLoadFailed(
        adKind: String,
        val description: String,
        val failingUrl: String,
        val errorCode: Int?,
    ) : RendererError(adKind, "main frame failed to load ($errorCode $description)")

    class BridgeUnsupported(adKind: String) : RendererError(adKind, "this WebView can't host the JavaScript bridge")

    fun toCloudXError(): CloudXError = CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(message, this)
}
