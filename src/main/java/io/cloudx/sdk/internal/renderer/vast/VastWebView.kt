package io.cloudx.sdk.internal.renderer.vast

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.renderer.BaseWebView
import io.cloudx.sdk.internal.renderer.DEFAULT_BASE_URL
import io.cloudx.sdk.internal.renderer.RendererError
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.RendererTouchTracker
import io.cloudx.sdk.internal.renderer.awaitPageLoad
import io.cloudx.sdk.internal.renderer.installRendererTouchTracking
import io.cloudx.sdk.internal.renderer.loadDataWithDefaultBaseUrl
import io.cloudx.sdk.internal.renderer.vast.media.VastMediaCache
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * The web view that plays a VAST video in `cloudx_vast_video.html` and then shows its end cards.
 * The page's `<video>` reports to the `CloudXVASTBridge` object ([VastBridge]); the cached video is
 * served to it at [mediaUrlFor] by [VastWebViewClient].
 */
@SuppressLint("ViewConstructor")
internal class VastWebView(
    context: Context,
    telemetry: RendererTelemetry,
    timeProviderService: TimeProviderService,
) : BaseWebView(context) {

    private val logger = CXLogger.forComponent("VastWebView")
    private val touchTracker = RendererTouchTracker()
    private val client = VastWebViewClient(
        logger = logger,
        mediaRequestHandler = VastMediaRequestHandler(VastMediaCache.forContext(context).directory),
        destroyUnusableWebView = ::destroy,
        rendererTelemetry = telemetry,
        touchTracker = touchTracker,
        timeProvider = timeProviderService,
    )

    override val omidFlushDelayMs: Long = FULLSCREEN_OMID_FLUSH_DELAY_MS

    val hasUnrecoverableError: StateFlow<Boolean> = client.hasUnrecoverableError
    val lastLoadError: StateFlow<CloudXError?> = client.lastLoadError

    /** Whether this WebView can host the page's bridge object. */
    val isBridgeSupported: Boolean
        get() = WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)

    /** Where clicks in an end card's own markup go; null denies them. */
    var endCardNavigationHandler: ((String, Long) -> Boolean)?
        get() = client.endCardNavigationHandler
        set(value) {
            client.endCardNavigationHandler = value
        }

    init {
        applyAdSettings()
        setBackgroundColor(Color.BLACK)
        installRendererTouchTracking(this, touchTracker)
        webViewClient = client
    }

    fun registerBridge(bridge: VastBridge): Boolean {
        if (!isBridgeSupported) return false
        WebViewCompat.addWebMessageListener(this, BRIDGE_NAME, setOf(DEFAULT_BASE_URL)) { _, message, _, isMainFrame, _ ->
            if (isMainFrame) message.data?.let(bridge::postMessage)
        }
        return true
    }

    /** Loads the video page; returns once it has loaded, or failed for good. */
    suspend fun loadVideoHtml(html: String): CXResult<Unit> = withContext(Dispatchers.Main) {
        client.markPageLoadStarted()
        try {
            loadDataWithDefaultBaseUrl(html)
        } catch (e: Exception) {
            logger.e("Failed to load the video page: $e")
            return@withContext RendererError.LoadCallFailed("VastWebView", e).toCloudXError().toFailure()
        }
        awaitPageLoad(client.isPageLoaded, hasUnrecoverableError, lastLoadError, "VastWebView")?.toFailure() ?: Unit.toSuccess()
    }

    fun loadEndCardHtml(html: String) {
        if (isDestroyScheduled) return
        client.clearPageLoadTiming()
        loadDataWithDefaultBaseUrl(html)
    }

    /** Starts the video page's playback (its `cloudxVast.play()`). */
    fun startVideo() {
        if (!isDestroyScheduled) evaluateJavascript("window.cloudxVast && cloudxVast.play();", null)
    }

    companion object {
        const val BRIDGE_NAME = "CloudXVASTBridge"

        /** The address the page loads a cached video from. */
        fun mediaUrlFor(file: File): String = "$DEFAULT_BASE_URL/cloudx-vast/${file.name}"
    }
}
