/*
 * Serves as the WebViewClient for an MRAID ad view. It screens main-frame navigations, times page
 * paint and load, and records load failures. Main-frame URLs go through the click URL policy and a
 * touch check before reaching the external link handler, and the WebView itself is not allowed to
 * follow them. State flows expose whether the page loaded, whether an unrecoverable error happened
 * and what it was, and a shared flow signals each successful clickthrough. markPageLoadStarted
 * must run first, or no timing metrics are sent.
 */
package io.cloudx.sdk.internal.renderer.mraid

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.ExternalLinkHandler
import io.cloudx.sdk.internal.renderer.RendererClickUrlPolicy
import io.cloudx.sdk.internal.renderer.RendererError
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.RendererTouchTracker
import io.cloudx.sdk.internal.renderer.trackWebViewClick
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Observes WebView page-load milestones and routes user-initiated navigation to the external link handler.
 */
internal class MraidWebViewClient(
    private val logger: CloudXLogger,
    private val externalLinkHandler: ExternalLinkHandler,
    private val touchTracker: RendererTouchTracker,
    private val destroyUnusableWebView: () -> Unit,
    private val rendererTelemetry: RendererTelemetry,
    private val timeProvider: TimeProviderService = TimeProviderService(),
) : WebViewClient() {

    /**
     * Turns true on the first onPageFinished, and nothing in this class resets it.
     */
    private val _isPageLoaded = MutableStateFlow(false)
    val isPageLoaded: StateFlow<Boolean> = _isPageLoaded.asStateFlow()

    /**
     * Set by main-frame load failures and renderer process loss; nothing in this class clears it.
     */
    private val _hasUnrecoverableError = MutableStateFlow(false)
    val hasUnrecoverableError: StateFlow<Boolean> = _hasUnrecoverableError.asStateFlow()
    private val _lastLoadError = MutableStateFlow<CloudXError?>(null)
    val lastLoadError: StateFlow<CloudXError?> = _lastLoadError.asStateFlow()

    /**
     * The extra buffer slot lets tryEmit succeed without suspending while a collector is still
     * busy with the previous event.
     */
    private val _clickthroughEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val clickthroughEvent: SharedFlow<Unit> = _clickthroughEvent.asSharedFlow()
    /**
     * While this is null, both report functions return without tracking anything.
     */
    private var pageLoadStartMs: Long? = null
    private var htmlLoadReported = false
    private var htmlPaintReported = false

    /**
     * Clearing both flags lets a reload report a fresh paint and load pair, each measured from
     * this call.
     */
    fun markPageLoadStarted() {
        pageLoadStartMs = timeProvider.uptimeMillis()
        htmlPaintReported = false
        htmlLoadReported = false
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Subframe navigations return false, so the WebView loads iframes itself.
        if (!request.isForMainFrame) return false

        val target = request.url.toString()
        // A null result means the policy rejects the URL. Otherwise the normalized form, not the
        // raw one, is opened.
        val normalizedTarget = RendererClickUrlPolicy.toExternalUrl(target)
        if (normalizedTarget == null) {
            logger.w("Blocking renderer navigation with unsupported URL (${target.toMraidLogUrlSummary()})")
            rendererTelemetry.track("method_renderer_navigation_denied", reason = "disallowed_scheme")
            rendererTelemetry.track("renderer_click_blocked", reason = "disallowed_scheme")
            return true
        }

        // A navigation that no user touch preceded, such as a scripted redirect, is cancelled
        // here.
        if (!touchTracker.wasTouched()) {
            logger.w("Blocking renderer navigation without user touch (${target.toMraidLogUrlSummary()})")
            rendererTelemetry.track("method_renderer_navigation_denied", reason = "user_activation_required")
            rendererTelemetry.track("renderer_click_blocked", reason = "user_activation_required")
            return true
        }

        // Whether the open succeeds or fails, the WebView is told not to navigate. Only a success
        // counts as a click and emits a clickthrough.
        externalLinkHandler(normalizedTarget)
            .onSuccess {
                rendererTelemetry.trackWebViewClick(normalizedTarget, touchTracker.millisSinceLastTouch())
                _clickthroughEvent.tryEmit(Unit)
            }
            .onFailure {
                logger.e("Failed to open external URL (${normalizedTarget.toMraidLogUrlSummary()})", it)
                rendererTelemetry.track("method_renderer_navigation_denied", reason = "external_open_failed")
            }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        logger.w("Blocking MRAID navigation via legacy WebView callback")
        rendererTelemetry.track("method_renderer_navigation_denied", reason = "legacy_callback")
        // Its URL is not checked or handed off, so nothing is opened from this path.
        return true // The legacy callback is always blocked.
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        super.onPageCommitVisible(view, url)
        // This is the paint milestone; reportHtmlPaint is public, so a caller can also report it
        // earlier.
        reportHtmlPaint()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        _isPageLoaded.value = true
        reportHtmlLoad()

        logger.d("onPageFinished ${url.toMraidLogUrlSummary()}")
    }

    /**
     * Reports at most once per markPageLoadStarted. For example, a start at 1000 ms and a commit
     * at 1250 ms send 250, and a negative difference is sent as 0.
     */
    fun reportHtmlPaint() {
        val startMs = pageLoadStartMs ?: return
        if (htmlPaintReported) return
        htmlPaintReported = true
        val elapsedMs = (timeProvider.uptimeMillis() - startMs).coerceAtLeast(0L)
        rendererTelemetry.track("renderer_html_paint_ms", value = elapsedMs)
    }

    fun reportHtmlLoad() {
        val startMs = pageLoadStartMs ?: return
        if (htmlLoadReported) return
        htmlLoadReported = true
        val elapsedMs = (timeProvider.uptimeMillis() - startMs).coerceAtLeast(0L)
        rendererTelemetry.track("renderer_html_load_ms", value = elapsedMs)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        val description = error.description.toString()
        val failingUrl = request.url.toString()
        // A failure of the main document makes the ad unusable; subresource failures are only
        // logged and counted.
        handleLoadError(
            description = description,
            failingUrl = failingUrl,
            isMainFrame = request.isForMainFrame,
            errorCode = error.errorCode,
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // The legacy callback carries no frame information, so every error it reports is treated
        // as a main-frame failure.
        handleLoadError(
            description = description,
            failingUrl = failingUrl,
            isMainFrame = true,
        )
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        _lastLoadError.value = RendererError.RenderProcessGone("MraidWebView").toCloudXError()
        _hasUnrecoverableError.value = true
        logger.e("onRenderProcessGone didCrash=${detail.didCrash()}")

        // The WebView cannot be used after its renderer is gone, so the callback lets the owner
        // dispose of it.
        destroyUnusableWebView()
        // Returning true tells the system the loss was handled, so the app process is not
        // terminated.
        return true
    }

    private fun handleLoadError(
        description: String,
        failingUrl: String,
        isMainFrame: Boolean,
        errorCode: Int? = null,
    ) {
        if (isMainFrame) {
            _lastLoadError.value = RendererError.MainFrameLoadFailed(
                adKind = "MraidWebView",
                description = description,
                failingUrl = failingUrl,
                errorCode = errorCode,
            ).toCloudXError()
            _hasUnrecoverableError.value = true
            logger.e("Main-frame onReceivedError $description (${failingUrl.toMraidLogUrlSummary()})")
        } else {
            logger.w("Optional creative subresource failed to load, but the ad can usually still render: $description (${failingUrl.toMraidLogUrlSummary()})")
            rendererTelemetry.track("renderer_subresource_failure", errorDomain = "android.webkit", errorCode = errorCode)
        }
    }
}
