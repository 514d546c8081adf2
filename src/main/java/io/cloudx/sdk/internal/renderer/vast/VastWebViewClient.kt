/*
 * Hosts the VAST ad page in a WebView: it sends every sub-resource request to the media handler,
 * lets only touch-backed main-frame clicks out to an external opener, and turns load and
 * render-process failures into observable state. Callers watch three state flows: page loaded,
 * unrecoverable error, and the last CloudXError. Load timing runs in order: markPageLoadStarted
 * sets the zero point, then the paint and load callbacks each emit one duration sample. Navigation
 * is denied unless the caller has set an end-card handler, the URL maps to an external one, and
 * the tracker has seen a touch.
 */
package io.cloudx.sdk.internal.renderer.vast

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.RendererClickUrlPolicy
import io.cloudx.sdk.internal.renderer.RendererError
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.RendererTouchTracker

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [WebViewClient] for the VAST harness. Routes sub-resource requests to the media handler, restricts
 * navigation, and surfaces load and render-process failures as [CloudXError].
 */
internal class VastWebViewClient(
    private val logger: CloudXLogger,
    private val mediaRequestHandler: VastMediaRequestHandler,
    private val destroyUnusableWebView: () -> Unit,
    private val rendererTelemetry: RendererTelemetry,
    private val touchTracker: RendererTouchTracker,
    private val timeProvider: TimeProviderService = TimeProviderService(),
) : WebViewClient() {

    /**
     * When non-null, main-frame navigations to an allowed external URL made after a user touch are
     * routed here with the resolved external URL and the last [touchTracker] timestamp. Returns whether
     * the URL was opened. When null, every main-frame navigation is denied.
     */
    var endCardNavigationHandler: ((externalUrl: String, lastInteractionAtMs: Long) -> Boolean)? = null

    private companion object {
        @Deprecated("Kept for compatibility")
        const val HTTP_RANGE_NOT_SATISFIABLE: Int = 416
    }

    /**
     * Only onPageFinished sets this, and it is never set back to false within this class.
     */
    private val _isPageLoaded = MutableStateFlow(false)
    val isPageLoaded: StateFlow<Boolean> = _isPageLoaded.asStateFlow()

    /**
     * This is set on a main-frame load error or a render-process loss; it is never cleared here.
     */
    private val _hasUnrecoverableError = MutableStateFlow(false)
    val hasUnrecoverableError: StateFlow<Boolean> = _hasUnrecoverableError.asStateFlow()

    private val _lastLoadError = MutableStateFlow<CloudXError?>(null)
    val lastLoadError: StateFlow<CloudXError?> = _lastLoadError.asStateFlow()

    /**
     * A null value means no load is being timed, so both report methods return without emitting
     * anything.
     */
    private var pageLoadStartMs: Long? = null
    private var htmlPaintReported = false
    private var htmlLoadReported = false

    fun markPageLoadStarted() {
        // Zero point for the html_paint and html_load telemetry samples below; reset on each call so
        // every load is measured fresh.
        pageLoadStartMs = timeProvider.uptimeMillis()
        htmlPaintReported = false
        htmlLoadReported = false
    }

    /** Cancels pending load timing without emitting telemetry. */
    fun clearPageLoadTiming() {
        pageLoadStartMs = null
    }

    /**
     * Whatever the handler returns is passed back as is; a null lets the WebView fetch the
     * resource itself.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return mediaRequestHandler.handle(request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Sub-frame navigations return false, so the WebView loads them normally without any
        // checks.
        if (!request.isForMainFrame) return false
        val handler = endCardNavigationHandler ?: run {
            // Without a handler no click could be served, so only the denial is tracked and no
            // blocked click is counted.
            denyNavigation(reason = "disallowed_scheme", clickBlocked = false)
            return true
        }
        val external = RendererClickUrlPolicy.toExternalUrl(request.url.toString())
        if (external == null) {
            denyNavigation(reason = "disallowed_scheme", clickBlocked = true)
            return true
        }
        if (!touchTracker.wasTouched()) {
            denyNavigation(reason = "user_activation_required", clickBlocked = true)
            return true
        }
        val opened = handler(external, touchTracker.lastTouchAtMs())
        if (!opened) {
            denyNavigation(reason = "external_open_failed", clickBlocked = true)
        }
        // A main frame that reaches this point always returns true, even when the handler opened
        // the URL, because the harness page itself must never navigate away.
        return true
    }

    /**
     * Every denial tracks a navigation_denied event, and a click_blocked event is added for all
     * reasons except the missing-handler case.
     */
    private fun denyNavigation(reason: String, clickBlocked: Boolean) {
        logger.w("Blocking VAST navigation (reason=$reason)")
        rendererTelemetry.track(
            "method_renderer_navigation_denied",
            reason,
        )
        if (clickBlocked) {
            rendererTelemetry.track(
                "renderer_click_blocked",
                reason,
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        logger.w("Blocking VAST harness navigation via legacy WebView callback")
        rendererTelemetry.track("method_renderer_navigation_denied", "legacy_callback")
        return true
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        super.onPageCommitVisible(view, url)
        // Fires when the committed page becomes visible, earlier than onPageFinished.
        reportHtmlPaint()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        _isPageLoaded.value = true
        reportHtmlLoad()
        logger.d("onPageFinished")
    }

    /**
     * Each markPageLoadStarted allows at most one sample. For example, a start at 1000 ms and a
     * call at 1250 ms records 250; a second call records nothing until the next mark. The coercion
     * keeps a sample from going negative.
     */
    fun reportHtmlPaint() {
        val start = pageLoadStartMs ?: return
        if (htmlPaintReported) return
        htmlPaintReported = true
        rendererTelemetry.track(
            "renderer_html_paint_ms",
            value = (timeProvider.uptimeMillis() - start).coerceAtLeast(0L),
        )
    }

    /**
     * This works the same way as reportHtmlPaint but with its own once-only flag, so the paint and
     * load samples are recorded independently.
     */
    fun reportHtmlLoad() {
        val start = pageLoadStartMs ?: return
        if (htmlLoadReported) return
        htmlLoadReported = true
        rendererTelemetry.track(
            "renderer_html_load_ms",
            value = (timeProvider.uptimeMillis() - start).coerceAtLeast(0L),
        )
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        handleLoadError(error.description.toString(), request.isForMainFrame, error.errorCode)
    }

    /**
     * The older callback carries no frame information, so each error it reports is treated as a
     * main-frame failure, without an error code.
     */
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        handleLoadError(description, true)
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse,
    ) {
        // HTTP errors on the main frame are ignored here, so they change no error state and emit
        // no telemetry.
        if (request.isForMainFrame) return
        // A 416 answer to a byte-range probe is not counted as a media failure.
        if (errorResponse.statusCode == HTTP_RANGE_NOT_SATISFIABLE) {
            logger.d("VAST media range probe answered 416 (ignored for telemetry)")
            return
        }
        logger.e("VAST media subresource HTTP ${errorResponse.statusCode}")
        rendererTelemetry.track(
            "renderer_media_load_failure",
            errorDomain = "android.webkit.http",
            errorCode = errorResponse.statusCode,
        )
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        // The error is stored before the flag is raised, so an observer that reacts to the flag
        // can already read the error.
        _lastLoadError.value = RendererError.RenderProcessGone("VastWebView").toCloudXError()
        _hasUnrecoverableError.value = true
        logger.e("onRenderProcessGone didCrash=${detail.didCrash()}")
        destroyUnusableWebView()
        // Returning true keeps the app process alive; the failure is surfaced through lastLoadError.
        return true
    }

    /**
     * A main-frame failure makes the ad unusable and is stored as state. A sub-resource failure is
     * only logged and tracked, and the page stays usable.
     */
    private fun handleLoadError(description: String, isMainFrame: Boolean, errorCode: Int? = null) {
        if (isMainFrame) {
            _lastLoadError.value = RendererError.MainFrameLoadFailed(
                adKind = "VastWebView",
                description = description,
                failingUrl = "(vast harness)",
                errorCode = errorCode,
            ).toCloudXError()
            _hasUnrecoverableError.value = true
            logger.e("Main-frame onReceivedError $description")
        } else {
            logger.e("VAST media subresource failed to load: $description")
            rendererTelemetry.track(
                "renderer_media_load_failure",
                errorDomain = "android.webkit",
                errorCode = errorCode,
            )
        }
    }
}
