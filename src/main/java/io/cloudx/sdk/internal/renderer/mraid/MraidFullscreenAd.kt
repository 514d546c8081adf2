/*
 * Renders an MRAID creative as a fullscreen ad. load() checks the markup size, then fetches the
 * advertising ID and loads the HTML into the WebView under a ten-second timeout, and reports
 * onLoad or onLoadError. show() moves a one-way phase out of LOADING and starts two coroutines:
 * one waits for a qualified impression, and the other suspends in the presenter until the
 * container is gone. The presenter's visible callback sets VISIBLE and starts a reward clock that
 * counts only foreground time. A post-load error watcher and the presentation outcome share the
 * phase and a terminal-reported flag, so they deliver at most one terminal callback between them,
 * and destroy() tears everything down in a fixed order.
 */
package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.common.ViewabilityTracker
import io.cloudx.sdk.internal.common.createViewabilityTracker
import io.cloudx.sdk.internal.renderer.ExternalLinkHandlerImpl
import io.cloudx.sdk.internal.renderer.FullscreenAd
import io.cloudx.sdk.internal.renderer.RendererError
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.emitRendererFailure
import io.cloudx.sdk.internal.renderer.trackAdmSizeRejection
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class MraidFullscreenAd(
    private val context: Context,
    private val adm: String,
    private val mraidWebView: MraidWebView,
    private val closeButtonDelay: Duration,
    override val listener: FullscreenAd.Listener,
    private val rendererTelemetry: RendererTelemetry,
    mraidManagerFactory: (MraidManagerListener) -> MraidManager = { listener ->
        MraidManager(
            context,
            mraidWebView,
            ExternalLinkHandlerImpl(context),
            listener,
            MraidPlacementType.INTERSTITIAL,
            rendererTelemetry = rendererTelemetry,
        )
    },
    private val advertisingIdProvider: AdvertisingIdProvider = AdvertisingIdProvider.instance(context),
    // Supplies the qualified-impression gate used by show().
    viewabilityTrackerFactory: (CoroutineScope) -> ViewabilityTracker = { scope ->
        mraidWebView.createViewabilityTracker(scope)
    },
    private val presenter: FullscreenPresenter = object : FullscreenPresenter {
        // The default presenter hands the WebView, close delay and visible callback to
        // MraidAdActivity; present() returns normally once the container is gone.
        override suspend fun present(
            context: Context,
            view: MraidWebView,
            closeDelay: Duration,
            onVisible: () -> Unit,
        ) {
            MraidAdActivity.show(context, view, closeDelay, onVisible, rendererTelemetry)
        }
    },
    private val dismissContainer: () -> Boolean = { MraidAdActivity.dismissCurrent() },
    // Drives reward semantics: `onComplete` fires only when `closeButtonDelay` elapses while
    // foregrounded, so a backgrounded container pauses the skippable countdown.
    private val foregroundSignal: StateFlow<Boolean> = MraidAdActivity.presentationForeground,
    private val timeSource: TimeSource.Monotonic = TimeSource.Monotonic,
) : FullscreenAd {
    // The phase moves only forward: LOADING until show(), PRESENTING until the presenter's visible
    // callback, then VISIBLE. ERRORED is set only by a post-load error while VISIBLE. Because it
    // never returns to LOADING, show() can start a presentation only once.
    private enum class Phase { LOADING, PRESENTING, VISIBLE, ERRORED }

    // Every coroutine in this class is launched in this scope, so cancelChildren() in destroy()
    // stops all of them at once.
    private val scope = ThreadUtils.createMainImmediateScope("MraidFullscreenAd")
    private val watchdog = MraidFullscreenWatchdog(scope, closeButtonDelay, rendererTelemetry)
    // The manager receives the listener built below, whose ready callback reads the phase through
    // showCalled.
    private val mraidManager = mraidManagerFactory(createMraidManagerListener())
    // The tracker is built on this instance's scope, so its flows stop together with it.
    private val visibilityTracker = viewabilityTrackerFactory(scope)

    @Volatile
    private var phase = Phase.LOADING
    // Cancelled when the presentation ends, on a post-load error and by destroy(), so a late
    // qualified impression cannot fire after the container has closed.
    private var impressionJob: Job? = null
    @Volatile
    private var impressionFired = false
    @Volatile
    private var destroyed = false
    // Shared guard for terminal callbacks. deliverTerminalOnce() and
    // handlePresentationTerminalEvent() both set it, and whichever runs first wins.
    private var terminalReported = false
    // Set by the reward clock, or at once when there is no close delay. It is read only when a
    // dismissal from VISIBLE decides whether onComplete fires.
    private var rewardEligible = false

    init {
        // Viewability and exposure are forwarded to the manager for as long as the scope lives.
        visibilityTracker.isViewable.onEach { isViewable ->
            mraidManager.updateViewability(isViewable)
        }.launchIn(scope)
        visibilityTracker.exposure.onEach { exposure ->
            mraidManager.updateExposure(exposure)
        }.launchIn(scope)
        // The container is marked ready only from the manager's creative-ready flow.
        mraidManager.isCreativeReady.onEach { ready ->
            if (ready) {
                // A false value is ignored, so the container is never marked not-ready again.
                MraidAdActivity.markCreativeReady()
            }
        }.launchIn(scope)
    }

    private fun createMraidManagerListener(): MraidManagerListener {
        return object : MraidManagerListener {
            override fun onMraidReady() {
                // The watchdog learns whether show() had already been called at the moment MRAID
                // reported ready.
                watchdog.onMraidReady(showCalled)
            }

            override fun onMraidClose() {
                dismissContainer()
            }

            override fun onMraidOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
                MraidAdActivity.setOrientationProperties(allowOrientationChange, forceOrientation)
            }

            override fun onMraidOpenUrl(url: String) {
                listener.onClick()
            }

            override fun onMraidContentError(mediaType: String, src: String, error: String) {
                // Content errors are not reported to the listener.
            }
        }
    }

    override fun load() {
        // The size is counted in UTF-8 bytes rather than characters; for example, "é" counts as 2
        // bytes.
        val admByteSize = adm.toByteArray(Charsets.UTF_8).size
        // A rejected creative gets onLoadError before any watchdog, click collector or load
        // coroutine is started.
        if (rendererTelemetry.trackAdmSizeRejection(admByteSize)) {
            listener.onLoadError()
            return
        }

        // Clicks reported by the WebView reach the listener as well.
        mraidWebView.clickthroughEvent.onEach { listener.onClick() }.launchIn(scope)

        watchdog.onLoadStarted()

        scope.launch {
            // The timeout covers both the advertising ID lookup and the HTML load; null means ten
            // seconds passed before both finished.
            val result = withTimeoutOrNull(LOAD_TIMEOUT) {
                val advertisingIdData = advertisingIdProvider.getAdvertisingId()
                mraidWebView.loadHtml(
                    adm,
                    advertisingIdData.advertisingId,
                    advertisingIdData.isLimitAdTrackingEnabled
                )
            }
            when (result) {
                null -> {
                    watchdog.onLoadFailed()
                    rendererTelemetry.track("renderer_load_failed", "loading_indicator_timeout")
                    listener.onLoadError()
                }
                is CXResult.Success -> {
                    rendererTelemetry.track("renderer_creative_size_bytes", value = admByteSize.toLong())
                    listener.onLoad()
                    // The unrecoverable-error watcher starts only after a successful load.
                    observePostLoadError()
                }
                is CXResult.Failure -> {
                    watchdog.onLoadFailed()
                    rendererTelemetry.emitRendererFailure(
                        result.error,
                        "renderer_load_failed",
                        "initial_load_failure"
                    )
                    listener.onLoadError()
                }
            }
        }
    }

    override fun show() {
        // A second call, or a call after the post-load error path set ERRORED, does nothing.
        if (phase != Phase.LOADING) {
            return
        }
        phase = Phase.PRESENTING
        watchdog.onShowCalled()

        // Impression-fire coroutine: waits for the tracker's qualified impression, then fires OMID +
        // listener once per presentation. Tied to this instance's scope so destroy() cancels it.
        impressionJob = scope.launch {
            // The wait suspends until the tracker's first qualified impression, so this coroutine
            // fires at most once.
            visibilityTracker.qualifiedImpression.first()
            impressionFired = true
            mraidWebView.fireOmidImpression()
            watchdog.onImpression()
            listener.onImpression()
        }

        // The presenter suspends until the container is gone; its callback moves
        // PRESENTING -> VISIBLE.
        scope.launch {
            // A normal return from present() counts as a dismissal, and any non-cancellation
            // throwable counts as a failure.
            val terminalEvent = try {
                presenter.present(context, mraidWebView, closeButtonDelay) { onAdVisible() }
                PresentationTerminalEvent.DISMISSED
            } catch (error: CancellationException) {
                impressionJob?.cancel()
                throw error
            } catch (error: Throwable) {
                PresentationTerminalEvent.FAILED
            }
            // Stops the impression wait so no impression is fired after the container is gone.
            impressionJob?.cancel()
            watchdog.onPresentationEnded()
            handlePresentationTerminalEvent(terminalEvent)
        }
    }

    // The method is synchronized and checks the destroyed flag, so repeated calls do nothing.
    @Synchronized
    override fun destroy() {
        if (destroyed) {
            return
        }
        destroyed = true

        // Shown but closed before the impression fired.
        if (wasShown && !impressionFired) {
            rendererTelemetry.track("renderer_close_before_impression")
        }

        watchdog.destroy()
        // Only the children are cancelled, so the scope can still launch the teardown coroutine
        // below.
        scope.coroutineContext.cancelChildren()

        // The nested finally blocks run each step even if an earlier one throws, in the order
        // tracker, manager, WebView.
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
        }.invokeOnCompletion {
            // The scope itself is cancelled only after the teardown finishes or fails.
            scope.cancel()
        }
    }

    private val wasShown: Boolean
        get() = phase == Phase.VISIBLE || phase == Phase.ERRORED

    // True once show() has moved past LOADING.
    private val showCalled: Boolean
        get() = phase != Phase.LOADING

    // Maps the current phase to a callback: LOADING gives onLoadError, PRESENTING gives
    // onShowError, and VISIBLE or ERRORED gives onHide.
    private fun deliverPhaseFailure() {
        when (phase) {
            Phase.LOADING -> listener.onLoadError()
            Phase.PRESENTING -> listener.onShowError()
            Phase.VISIBLE, Phase.ERRORED -> listener.onHide()
        }
    }

    private fun observePostLoadError(): Job = scope.launch {
        // Suspends until the first true value; earlier false values are skipped.
        mraidWebView.hasUnrecoverableError.first { it }
        // Nothing is reported once destroy() has started.
        if (destroyed) {
            return@launch
        }
        watchdog.destroy()
        impressionJob?.cancel()

        // When the WebView recorded no load error, a generic unrecoverable-WebView error is
        // reported instead.
        val error = mraidWebView.lastLoadError.value
            ?: RendererError.UnrecoverableWebViewError("MraidWebView").toCloudXError()
        rendererTelemetry.emitRendererFailure(error, "renderer_render_failed", "post_load_failure")

        when (phase) {
            Phase.LOADING -> {
                deliverTerminalOnce { deliverPhaseFailure() }
            }
            Phase.PRESENTING -> {
                deliverTerminalOnce { deliverPhaseFailure() }
                // After onShowError is reported, the container is closed. The presentation
                // coroutine then ends, but handlePresentationTerminalEvent() finds
                // terminalReported set and stays silent.
                dismissContainer()
            }
            Phase.VISIBLE -> {
                // Force-close the container; the presentation's terminal event then reports HIDE.
                phase = Phase.ERRORED
                // When a container was dismissed, present() returns and
                // handlePresentationTerminalEvent() sees ERRORED and sends onHide.
                if (dismissContainer()) {
                    rendererTelemetry.track("renderer_fullscreen_crash_close")
                } else {
                    // No container was dismissed; report HIDE here.
                    deliverTerminalOnce { listener.onHide() }
                }
            }
            // An error was already handled for this presentation.
            Phase.ERRORED -> Unit
        }
    }

    // Only the first caller runs its block; later blocks are dropped.
    private fun deliverTerminalOnce(block: () -> Unit) {
        if (terminalReported) {
            return
        }
        terminalReported = true
        block()
    }

    /**
     * Emits `renderer_render_failed` with phase `presentation_failure` and the phase-correct
     * listener callback.
     */
    private fun reportPresentationFailure() {
        rendererTelemetry.track("renderer_render_failed", "presentation_failure")
        deliverPhaseFailure()
    }

    /**
     * Reports the outcome of a presentation attempt at most once.
     */
    private fun handlePresentationTerminalEvent(event: PresentationTerminalEvent) {
        // Stays silent once destroy() has run or a terminal callback was already sent.
        if (destroyed || terminalReported) {
            return
        }
        terminalReported = true
        if (phase == Phase.ERRORED) {
            listener.onHide()
            return
        }
        // Only a dismissal after the ad became visible counts as a normal close. A dismissal while
        // still PRESENTING, or a FAILED event, falls through to a presentation failure, which
        // sends onShowError from PRESENTING.
        if (event == PresentationTerminalEvent.DISMISSED && phase == Phase.VISIBLE) {
            if (rewardEligible) {
                listener.onComplete()
            }
            listener.onHide()
            return
        }
        reportPresentationFailure()
    }

    private fun onAdVisible() {
        // The callback acts only once, and only while PRESENTING; a late call after a failure or
        // destroy() does nothing.
        if (destroyed || terminalReported || phase != Phase.PRESENTING) {
            return
        }
        phase = Phase.VISIBLE
        watchdog.onAdVisible(impressionFired)
        rendererTelemetry.track("renderer_render_success")
        listener.onShow()
        // Checked again after onShow(), so no reward clock starts if destroy() ran during that
        // callback.
        if (destroyed) {
            return
        }
        // A zero or negative delay means skipping is available at once.
        if (closeButtonDelay.isPositive().not()) {
            // Skip is immediately available: reward-eligible without waiting.
            rewardEligible = true
            return
        }
        // Reward clock: accumulate only foreground intervals. While the container is backgrounded
        // the coroutine waits for the foreground signal, so the skippable countdown pauses.
        scope.launch {
            // For example, with a 5s delay, 3s in the foreground followed by a background switch
            // leaves 2s. After the next return to the foreground, the ad becomes reward-eligible
            // once 2s more pass without leaving.
            var remaining = closeButtonDelay
            while (remaining.isPositive()) {
                foregroundSignal.first { foregrounded -> foregrounded }
                val started = timeSource.markNow()
                // `null` -> the delay elapsed while foregrounded; otherwise the container went to
                // the background before it did.
                val stayedForeground = withTimeoutOrNull(remaining) {
                    foregroundSignal.first { foregrounded -> !foregrounded }
                }
                if (stayedForeground == null) {
                    rewardEligible = true
                    return@launch
                }
                // Subtracts the foreground time measured from the mark until the background
                // switch.
                remaining -= started.elapsedNow()
            }
            // Reached when a background switch arrives after the foreground time has already used
            // up the remaining delay.
            rewardEligible = true
        }
    }

    enum class PresentationTerminalEvent { DISMISSED, FAILED }

    private companion object {
        /**
         * Applies to the combined advertising ID lookup and HTML load in load().
         */
        val LOAD_TIMEOUT = 10.seconds
    }
}
