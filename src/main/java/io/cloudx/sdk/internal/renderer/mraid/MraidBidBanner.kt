/*
 * Turns an MRAID markup string into a banner ad view. From construction, a viewability tracker
 * feeds viewability and exposure into the MRAID manager. On the first qualified impression it
 * fires the OMID impression and the display and impression callbacks. load checks the markup size,
 * fetches advertising ids, loads the HTML into the web view and reports either loaded or error.
 * Every coroutine runs in one scope, so destroy can stop all collectors and then tear down the
 * tracker, manager and web view in that order.
 */
package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import android.view.View
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.common.ViewabilityTracker
import io.cloudx.sdk.internal.common.createViewabilityTracker
import io.cloudx.sdk.internal.renderer.ExternalLinkHandler
import io.cloudx.sdk.internal.renderer.RendererError
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.emitRendererFailure
import io.cloudx.sdk.internal.renderer.trackAdmSizeRejection
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.toCloudXError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Ad-view adapter for MRAID WebView banners.
 *
 * Creates the [MraidManager] for the given [MraidWebView] and delegates
 * viewability tracking to a [ViewabilityTracker].
 */
internal class MraidBidBanner(
    context: Context,
    placementType: MraidPlacementType,
    private val adm: String,
    private val adapterListener: CloudXAdViewAdapterListener,
    private val mraidWebView: MraidWebView,
    private val advertisingIdProvider: AdvertisingIdProvider,
    private val rendererTelemetry: RendererTelemetry,
    externalLinkHandler: ExternalLinkHandler,
    createMraidManager: (MraidManagerListener) -> MraidManager = { listener ->
        MraidManager(
            context = context,
            mraidWebView = mraidWebView,
            externalLinkHandler = externalLinkHandler,
            mraidListener = listener,
            placementType = placementType,
            rendererTelemetry = rendererTelemetry,
        )
    },
    createVisibilityTracker: (CoroutineScope) -> ViewabilityTracker = mraidWebView::createViewabilityTracker,
) : CloudXAdViewAdapter() {

    // The single scope that owns every coroutine this adapter launches; destroy cancels its
    // children first and the scope itself last.
    private val scope = ThreadUtils.createMainImmediateScope(TAG)

    private val mraidManager = createMraidManager(createMraidManagerListener())

    // Must stay below scope: Kotlin runs property initializers in declaration order, so declaring
    // this earlier would hand the factory an uninitialized scope.
    private val visibilityTracker = createVisibilityTracker(scope)

    // Set once, inside the synchronized destroy; the post-load error observer reads it to stay
    // silent after teardown.
    @Volatile
    private var destroyed = false

    // Set true just before each onAdLoaded or onAdError call, so destroy can tell whether the host
    // ever received a load outcome.
    @Volatile
    private var terminalDelivered = false

    init {
        // Fire impression when the viewability spec is met. OMID impression
        // fires once when the tracker emits qualifiedImpression; the adapter
        // callbacks fire alongside it.
        scope.launch {
            // first() suspends until the first emission, so these callbacks run at most once per
            // instance, and never if destroy cancels the coroutine beforehand.
            visibilityTracker.qualifiedImpression.first()
            mraidWebView.fireOmidImpression()
            adapterListener.onAdDisplayed()
            adapterListener.onAdImpression()
        }
        // Launched in this scope so destroy()'s cancellation tears them down too.
        visibilityTracker.isViewable
            .onEach { viewable -> mraidManager.updateViewability(viewable) }
            .launchIn(scope)
        visibilityTracker.exposure
            .onEach { exposure -> mraidManager.updateExposure(exposure) }
            .launchIn(scope)
    }

    // Only an opened URL reaches the host, as a click; ready, close and orientation events are
    // ignored.
    private fun createMraidManagerListener() = object : MraidManagerListener {
        override fun onMraidReady() {}

        override fun onMraidClose() {}

        override fun onMraidOpenUrl(url: String) {
            adapterListener.onAdClicked()
        }

        override fun onMraidOrientationProperties(
            allowOrientationChange: Boolean,
            forceOrientation: String,
        ) {
        }

        override fun onMraidContentError(mediaType: String, src: String, error: String) {
            // Content errors are only logged and never fail the ad; image types are logged as
            // optional assets, every other type with a generic warning.
            when (mediaType) {
                "image", "image-source" ->
                    logger.w("Banner MRAID optional asset failed to load ($mediaType): $src ($error)")

                else ->
                    logger.w("Banner MRAID reported content load failure without failing the ad ($mediaType): $src ($error)")
            }
        }
    }

    override fun load(params: CloudXAdapterLoadParams) {
        // Size is counted in UTF-8 bytes rather than characters, so a creative of 10 characters
        // that includes one "é" measures 11.
        val admLength = adm.toByteArray(Charsets.UTF_8).size
        // When the size check rejects the markup, the message depends only on the length: 0 gives
        // the empty message, anything else the too-large message.
        if (rendererTelemetry.trackAdmSizeRejection(admLength)) {
            terminalDelivered = true
            adapterListener.onAdError((CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(if (admLength == 0) "MRAID banner adm is empty." else "MRAID banner adm exceeds 8388608 bytes.")))
            return
        }
        // The clickthrough collector starts only after the size check passes, so a rejected
        // creative never collects clicks.
        mraidWebView.clickthroughEvent
            .onEach { adapterListener.onAdClicked() }
            .launchIn(scope)
        scope.launch {
            // The advertising id lookup suspends before the HTML load; its limit-ad-tracking flag
            // is passed along as lat.
            val ids = advertisingIdProvider.getAdvertisingId()
            val loadResult = mraidWebView.loadHtml(
                html = adm,
                advertisingId = ids.advertisingId,
                lat = ids.isLimitAdTrackingEnabled
            )
            when (loadResult) {
                is CXResult.Success -> {
                    rendererTelemetry.track("renderer_creative_size_bytes", value = admLength.toLong())
                    // The flag is set before the callback, so a destroy called from inside
                    // onAdLoaded is not counted as a leak.
                    terminalDelivered = true
                    adapterListener.onAdLoaded(mraidWebView)
                    mraidWebView.visibility = View.VISIBLE
                    // The web view is watched for later failures only after a successful load.
                    observePostLoadError()
                }

                is CXResult.Failure -> {
                    logger.w("MRAID banner load failed: ${loadResult.error.formattedMessage}", loadResult.error.cause)
                    rendererTelemetry.emitRendererFailure(
                        error = loadResult.error,
                        event = "renderer_load_failed",
                        reason = "initial_load_failure"
                    )
                    terminalDelivered = true
                    adapterListener.onAdError(loadResult.error)
                }
            }
        }
    }

    private fun observePostLoadError(): Job = scope.launch {
        // Waits for the first true value; the destroyed check below drops errors that surface
        // during teardown.
        mraidWebView.hasUnrecoverableError.first { it }
        if (destroyed) return@launch
        // Falls back to a generic unrecoverable WebView error when no specific load error was
        // recorded.
        val error = mraidWebView.lastLoadError.value
            ?: RendererError.UnrecoverableWebViewError("MraidWebView").toCloudXError()
        logger.w("MRAID banner WebView failed after load: ${error.formattedMessage}", error.cause)
        rendererTelemetry.emitRendererFailure(error, "renderer_render_failed", "post_load_failure")
        terminalDelivered = true
        adapterListener.onAdError(error)
    }

    // @Synchronized together with the destroyed guard makes repeat or concurrent calls no-ops.
    @Synchronized
    override fun destroy() {
        if (destroyed) return
        destroyed = true
        if (!terminalDelivered) {
            rendererTelemetry.track("method_renderer_banner_leak")
        }
        // Cancel outstanding tracking collectors first so their lambdas can't
        // run against a partially-destroyed MraidWebView / MraidManager during teardown.
        scope.coroutineContext.cancelChildren()
        // The launch still works after cancelChildren because only the children were cancelled,
        // not the scope. The nested finally blocks make the manager cleanup and the web view
        // destroy run even if an earlier step throws. The scope is cancelled only once this
        // teardown completes.
        scope.launch {
            try {
                visibilityTracker.destroy()
            } finally {
                try {
                    mraidManager.cleanup()
                } finally {
                    mraidWebView.destroy()
                }
            }
        }.invokeOnCompletion { scope.cancel() }
    }

    private companion object {
        private const val TAG = "MraidBidBanner"
        private val logger = CXLogger.forComponent(TAG)
    }
}
