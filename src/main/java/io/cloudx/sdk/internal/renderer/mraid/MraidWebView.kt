/*
 * Renders MRAID ad markup in a WebView and reports how the page load ends. On construction it
 * applies ad settings, makes the background transparent, installs touch tracking and its
 * MraidWebViewClient, and starts hidden. loadHtml runs on the main thread: it installs the MRAID
 * runtime as a document-start script for the app-assets origin, wraps the markup, injects OMID,
 * loads it, then suspends until the client's flows show success or an unrecoverable error, and
 * notifies the OMID controller only on success. registerBridge forwards main-frame page messages
 * to an MraidBridge. destroy runs once, removing the script and finishing OMID before the base
 * teardown; the client can also call it.
 */
package io.cloudx.sdk.internal.renderer.mraid

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.iab.omid.library.cloudxio.adsession.FriendlyObstructionPurpose

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.renderer.BaseWebView
import io.cloudx.sdk.internal.renderer.ExternalLinkHandler
import io.cloudx.sdk.internal.renderer.RendererError
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.RendererTouchTracker
import io.cloudx.sdk.internal.renderer.awaitPageLoad
import io.cloudx.sdk.internal.renderer.installRendererTouchTracking
import io.cloudx.sdk.internal.renderer.wrapMarkupAsHtmlDocument
import io.cloudx.sdk.internal.renderer.loadDataWithDefaultBaseUrl
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo
import io.cloudx.sdk.internal.renderer.omid.OmidManager
import io.cloudx.sdk.internal.renderer.omid.OmidSessionFactory
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

import java.util.concurrent.CancellationException

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
internal class MraidWebView(
    context: Context,
    private val placementType: MraidPlacementType,
    externalLinkHandler: ExternalLinkHandler,
    private val touchTracker: RendererTouchTracker = RendererTouchTracker(),
    private val mraidJavaScriptBuilder: MraidJavaScriptBuilder = MraidJavaScriptBuilder(context),
    rendererTelemetry: RendererTelemetry,
    omidCreativeInfo: OmidCreativeInfo
) : BaseWebView(context) {
    private val logger = CXLogger.forComponent("MraidWebView")
    private val omid = MraidOmidController(
        creativeInfo = omidCreativeInfo,
        omidManager = OmidManager.instance(context),
        sessionFactory = OmidSessionFactory,
        telemetry = rendererTelemetry,
    )
    /**
     * Chosen once from the placement type: an interstitial gets 3000 ms, and an inline placement
     * gets 1000 ms.
     */
    override val omidFlushDelayMs: Long =
        if (placementType == MraidPlacementType.INTERSTITIAL) INTERSTITIAL_SETTLE_MS else INLINE_SETTLE_MS

    /**
     * Set by the first destroy call; it makes later destroy calls no-ops and stops runJavaScript.
     */
    private var isDestroyed = false

    /**
     * The client gets a reference to this view's destroy, so it can tear the view down itself; the
     * isDestroyed guard makes that safe to combine with an outside destroy call.
     */
    private val webViewClientImpl = MraidWebViewClient(
        logger = logger,
        externalLinkHandler = externalLinkHandler,
        touchTracker = touchTracker,
        destroyUnusableWebView = ::destroy,
        rendererTelemetry = rendererTelemetry,
    )

    /**
     * These four streams are the client's own objects, exposed directly; loadHtml waits on the
     * first three.
     */
    val isPageLoaded: StateFlow<Boolean> = webViewClientImpl.isPageLoaded
    val hasUnrecoverableError: StateFlow<Boolean> = webViewClientImpl.hasUnrecoverableError
    val lastLoadError: StateFlow<CloudXError?> = webViewClientImpl.lastLoadError
    val clickthroughEvent: SharedFlow<Unit> = webViewClientImpl.clickthroughEvent


    /**
     * Set on each loadHtml call; stays null when document-start injection is unsupported or fails;
     * removed in destroy.
     */
    private var documentStartScriptHandler: ScriptHandler? = null

    init {
        applyAdSettings()
        setBackgroundColor(Color.TRANSPARENT)

        installRendererTouchTracking(this, touchTracker)

        webViewClient = webViewClientImpl
        // The view starts as GONE and nothing in this class makes it visible.
        visibility = GONE
    }

    fun registerBridge(bridge: MraidBridge) {
        // The page sees the listener as the CloudXMRAIDBridge object, and only documents from the
        // app-assets origin get it, the same origin the runtime script targets.
        WebViewCompat.addWebMessageListener(
            /* webview = */ this,
            /* jsObjectName = */ "CloudXMRAIDBridge",
            /* allowedOriginRules = */ setOf("https://appassets.androidplatform.net"),
            /* listener = */
            @Suppress("DEPRECATION") WebViewCompat.WebMessageListener { _, message, _, isMainFrame, _ ->
                if (!isMainFrame) {
                    // Only the top-level document may drive the bridge; iframe messages are
                    // dropped.
                    logger.w("Ignoring MRAID bridge message from subframe")
                    return@WebMessageListener
                }
                // Messages whose data is null are ignored.
                message.data?.let { bridge.postMessage(it) }
            }
        )
    }

    private fun installDocumentStartScript(
        advertisingId: String,
        lat: Boolean
    ): ScriptHandler? {
        // Returning null here makes loadHtml fail with DocumentStartScriptUnsupported before any
        // markup is loaded.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            logger.e("DOCUMENT_START_SCRIPT unsupported; MRAID renderer requires document-start injection")
            return null
        }
        logger.d("Installing MRAID runtime with document-start script injection")
        return try {
            // The script is built for each load with the advertising id, its limit-ad-tracking
            // flag and density, so it runs before the page's own scripts.
            WebViewCompat.addDocumentStartJavaScript(
                this,
                mraidJavaScriptBuilder.build(
                    placementType = placementType,
                    injectDensity = true,
                    advertisingId = advertisingId,
                    advertisingIdLat = lat
                ),
                setOf("https://appassets.androidplatform.net")
            )
        } catch (e: Exception) {
            // Any exception goes down the same null path as an unsupported feature.
            logger.e("Failed to install MRAID document-start script", e)
            null
        }
    }

    override fun destroy() {
        // The early return means the script handler is removed and OMID is finished only once.
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        documentStartScriptHandler?.remove()
        omid.finish()
        super.destroy()
    }

    /**
     * Installs the MRAID runtime as a document-start script, then loads [html] wrapped as an HTML
     * document with OMID injected. Suspends until the page has loaded or an unrecoverable error occurred.
     */
    suspend fun loadHtml(html: String, advertisingId: String, lat: Boolean) = coroutineScope {
        // Every WebView call, including the wait for the page load, runs on the main thread.
        withContext(Dispatchers.Main) {
            // Install the MRAID runtime via document-start injection.
            documentStartScriptHandler = installDocumentStartScript(advertisingId, lat)
            // The renderer will not load markup without the document-start runtime and returns a
            // failure instead.
            if (documentStartScriptHandler == null) {
                return@withContext RendererError.DocumentStartScriptUnsupported(
                    "MraidWebView"
                ).toCloudXError().toFailure()
            }

            try {
                val wrappedHtml = wrapMarkupAsHtmlDocument(html)

                // Record load-start before the page load begins.
                webViewClientImpl.markPageLoadStarted()

                // OMID is injected into the already-wrapped document, so the loaded page holds
                // both the markup and the OMID script.
                loadDataWithDefaultBaseUrl(
                    data = omid.injectInto(wrappedHtml),
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine cancels instead of reporting a load
                // failure.
                throw e
            } catch (e: Exception) {
                logger.e("Failed to load HTML: $e")
                return@withContext RendererError.LoadCallFailed("MraidWebView", e)
                    .toCloudXError()
                    .toFailure()
            }

            // Wait until the page has loaded or an unrecoverable error occurred.
            val errorType = awaitPageLoad(isPageLoaded, hasUnrecoverableError, lastLoadError, "MraidWebView")

            // A null result means the page loaded; only then is OMID told that the page finished.
            if (errorType == null) {
                omid.onPageFinished(this@MraidWebView)
                Unit.toSuccess()
            } else {
                // Unrecoverable WebView error - dispatch to failure path.
                errorType.toFailure()
            }
        }
    }

    fun wasTouched(): Boolean {
        return touchTracker.wasTouched()
    }

    fun millisSinceLastTouch(): Long? {
        return touchTracker.millisSinceLastTouch()
    }

    /**
     * Executes JavaScript in the WebView unless it has been destroyed.
     */
    fun runJavaScript(js: String) {
        // After destroy the call does nothing; otherwise the script runs and any result is
        // discarded because no callback is passed.
        if (isDestroyed) return
        evaluateJavascript(js, null)
    }

    fun addOmidFriendlyObstruction(
        view: View,
        purpose: FriendlyObstructionPurpose = FriendlyObstructionPurpose.CLOSE_AD,
        reason: String = "SDK close button HTML",
    ) {
        // By default the view is registered as a close-ad obstruction.
        omid.addFriendlyObstruction(view, purpose, reason)
    }

    fun fireOmidImpression() {
        omid.fireImpression()
    }

    companion object {
        // OMID flush delay: longer for interstitials than for inline placements.
        private const val INTERSTITIAL_SETTLE_MS = 3000L
        private const val INLINE_SETTLE_MS = 1000L

        const val TAG = "MraidWebView"
    }
}
