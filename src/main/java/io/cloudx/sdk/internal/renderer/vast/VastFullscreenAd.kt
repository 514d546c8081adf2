/*
 * Loads a VAST video ad and presents it fullscreen. load() rejects bad markup size or a missing
 * bridge synchronously, then runs loadPipeline under LOAD_TIMEOUT: wrapper resolution, media
 * selection by screen size and bitrate, download, duration probe, coordinator and bridge wiring,
 * harness HTML load and OMID session setup. show() launches an impression job that waits on the
 * viewable-impression gate, and a presenter job whose return or failure ends the show. The phase
 * field moves LOADING, PRESENTING, VISIBLE and possibly ERRORED, and decides which listener
 * callback a failure or dismissal produces, while terminalReported keeps the show-path terminal
 * callbacks to one. Playback callbacks from the coordinator drive the countdown UI state, reward
 * eligibility, the escape hatch and the end-card chain.
 */
package io.cloudx.sdk.internal.renderer.vast

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import android.content.Context
import android.media.MediaMetadataRetriever
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.bid.DoubleEndCardConfig
import io.cloudx.sdk.internal.bid.PlayerConfig
import io.cloudx.sdk.internal.common.ViewabilityTracker
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.connectioninfo.ConnectionInfoProvider
import io.cloudx.sdk.internal.httpclient.CloudXHttpClient
import io.cloudx.sdk.internal.renderer.ExternalLinkHandler
import io.cloudx.sdk.internal.renderer.ExternalLinkHandlerImpl
import io.cloudx.sdk.internal.renderer.FullscreenAd
import io.cloudx.sdk.internal.renderer.RendererError
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.omid.OmidAdSession
import io.cloudx.sdk.internal.renderer.omid.OmidCreativeInfo
import io.cloudx.sdk.internal.renderer.omid.OmidManager
import io.cloudx.sdk.internal.renderer.omid.OmidSessionFactory
import io.cloudx.sdk.internal.renderer.resolveCloseButtonDelay
import io.cloudx.sdk.internal.renderer.trackAdmSizeRejection
import io.cloudx.sdk.internal.renderer.trackWebViewClick
import io.cloudx.sdk.internal.renderer.emitRendererFailure
import io.cloudx.sdk.internal.renderer.vast.endcard.VastEndCardController
import io.cloudx.sdk.internal.renderer.vast.media.VastMediaCache
import io.cloudx.sdk.internal.renderer.vast.media.VastMediaDownloader
import io.cloudx.sdk.internal.renderer.vast.media.VastMediaFileSelector
import io.cloudx.sdk.internal.testing.CXDebugConfig
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.toFailure
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.ceil
import kotlin.time.DurationUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Used by resolveSkipFloor when neither the player config nor the VAST skipoffset gives a value,
 * so an interstitial always has some skip point.
 */
internal val DEFAULT_VIDEO_SKIP_FLOOR: Duration = 5.seconds

/**
 * Resolves the skip offset from the available sources, or returns null when no
 * offset is available.
 *
 * Priority order:
 * 1. [playerSkipDelay], when finite.
 * 2. Absolute [skipOffset].
 * 3. Percentage [skipOffset], resolved against [duration] when it is finite.
 * 4. null: no offset source was found.
 */
internal fun resolveRewardedSkipOffset(
    playerSkipDelay: Duration,
    skipOffset: VastSkipOffset?,
    duration: Duration,
): Duration? {
    // A finite config delay wins outright: a 3 s config delay beats a skipoffset of 10 s. A
    // non-finite delay, such as Duration.INFINITE, falls through to the skipoffset.
    if (playerSkipDelay.isFinite()) return playerSkipDelay
    return when (skipOffset) {
        // VAST skipoffset="00:00:05" or "5.000"
        is VastSkipOffset.Time -> skipOffset.offset

        is VastSkipOffset.Percent -> when {
            // Example: skipoffset 30% on a 20 s video resolves to 6 s; with a non-finite duration
            // there is no base to scale, so the result is null.
            duration.isFinite() -> duration * (skipOffset.percent / 100.0) // skipoffset="30%"
            else -> null
        }

        null -> null // no skipoffset attribute at all
    }
}

/**
 * Returns the skip offset resolved by [resolveRewardedSkipOffset], or
 * [DEFAULT_VIDEO_SKIP_FLOOR] when there is none.
 */
internal fun resolveSkipFloor(
    playerSkipDelay: Duration,
    skipOffset: VastSkipOffset?,
    duration: Duration,
): Duration =
    resolveRewardedSkipOffset(playerSkipDelay, skipOffset, duration)
        ?: DEFAULT_VIDEO_SKIP_FLOOR

/**
 * VAST fullscreen renderer: resolves wrappers, selects and downloads a media file,
 * plays it through [VastWebView] and hosts the video and its end cards in a
 * fullscreen container provided by [VastPresenter]. Implements [FullscreenAd].
 */
internal class VastFullscreenAd(
    private val context: Context,
    private val adm: String,
    internal val vastWebView: VastWebView,
    config: PlayerConfig?,
    private val isRewarded: Boolean,
    info: OmidCreativeInfo,
    override val listener: FullscreenAd.Listener,
    private val rendererTelemetry: RendererTelemetry,
    private val timeProviderService: TimeProviderService = TimeProviderService(),
    private val externalLinkHandler: ExternalLinkHandler = ExternalLinkHandlerImpl(context),
    private val resolver: VastWrapperResolver =
        VastWrapperResolver(VastParser(), CloudXHttpClient.instance(context)),
    private val mediaCache: VastMediaCache = VastMediaCache.forContext(context),
    private val downloader: VastMediaDownloader =
        VastMediaDownloader(mediaCache, CloudXHttpClient.instance(context)),
    eventTrackerFactory: (CoroutineScope) -> VastEventTracker =
        { scope -> VastEventTracker(CloudXHttpClient.instance(context), scope, rendererTelemetry) },
    visibilityTrackerFactory: (CoroutineScope) -> ViewabilityTracker = ViewabilityTrackerFactory(vastWebView)::invoke,
    private val buildHarnessHtml: (mediaUrl: String, muted: Boolean) -> String = { url, muted ->
        VastVideoHtml.build(context, url, muted)
    },
    private val createBridge: (VastBridgeHandler) -> VastBridge =
        { handler -> VastBridge(handler, rendererTelemetry = rendererTelemetry) },
    private val createOmidSession: (List<VastVerification>) -> OmidAdSession =
        { verifications ->
            OmidSessionFactory.videoSession(
                vastWebView,
                verifications,
                info,
                OmidManager.instance(context),
                rendererTelemetry,
            )
        },
    // Reads the media duration in seconds; null when unknown or not positive.
    private val probeMediaDurationSeconds: (File) -> Double? = { file ->
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            // The metadata value is milliseconds as text, so 12500 becomes 12.5 s; missing,
            // non-numeric, zero or negative values give null.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
                ?.let { it / 1000.0 }
                ?.takeIf { it > 0.0 }
        } catch (failure: Exception) {
            // Any read failure yields null, so loadPipeline falls back to the coordinator's own
            // duration for OMID.
            null
        } finally {
            // Release errors are swallowed so the probe never throws out of the load pipeline.
            try {
                retriever.release()
            } catch (failure: Exception) {
            }
        }
    },
    private val presenter: VastPresenter = VastPresenterAdapter(),
    internal val dismissContainer: () -> Boolean = DismissCurrentAction()::invoke,
    private val screenWidthPx: Int = context.resources.displayMetrics.widthPixels,
    private val screenHeightPx: Int = context.resources.displayMetrics.heightPixels,
    // Overrides the connection-based bitrate lookup when set.
    private val mediaTargetBitrateKbps: Int? = null,
    viewableImpressionDwell: Duration = VIEWABLE_IMPRESSION_DWELL,
    private val ioDispatcher: CoroutineDispatcher = ThreadUtils.IODispatcher,
) : FullscreenAd {

    // Single scope for every job launched by this ad; destroy cancels its children first and
    // cancels the scope itself only after teardown finishes.
    private val scope: CoroutineScope = ThreadUtils.createMainImmediateScope(TAG)
    // Only used to arm the end-card close button; a non-positive delay makes the close button
    // available at once.
    private val closeButtonDelay: Duration = resolveCloseButtonDelay(config?.closeDelay)
    // INFINITE stands for no configured skip delay, which both skip resolvers treat as absent and
    // fall through to the VAST skipoffset.
    private val playerSkipDelay: Duration = config?.skipDelay ?: Duration.INFINITE
    private val mutedByDefault: Boolean = config?.mutedByDefault ?: false
    private val configuredCtaText: String? = config?.ctaText
    private val orientation: String? = config?.orientation
    private val decConfig: DoubleEndCardConfig? = config?.decConfig
    // The trackers are built on this ad's scope, so their pending work is cancelled with it in
    // destroy.
    internal val eventTracker: VastEventTracker = eventTrackerFactory(scope)
    internal val visibilityTracker: ViewabilityTracker = visibilityTrackerFactory(scope)
    // show() suspends on its qualified flow; exposure comes from feedVisibility, playback position
    // and completion from the coordinator listener.
    internal val impressionGate = VastViewableImpressionGate(viewableImpressionDwell)

    // Moves LOADING, then PRESENTING in show(), then VISIBLE in onAdVisible, and ERRORED only when
    // a post-load failure hits while visible.
    @Volatile
    internal var phase: Phase = Phase.LOADING

    internal var certMuted: Boolean = mutedByDefault

    // True once the container became visible, including after an error; destroy uses it to flag a
    // release before the impression.
    private val wasShown: Boolean
        get() = phase == Phase.VISIBLE || phase == Phase.ERRORED

    // Supplies the current playback position and selected asset URI to click and creative-view
    // trackers; the position is null before the coordinator exists.
    internal fun clickMacros(): VastMacroValues =
        VastMacroValues(coordinator?.position, assetUri, null, null)

    @Volatile
    private var destroyed = false

    @Volatile
    private var impressionFired = false
    // Set on playback completion or, for rewarded ads, once the position passes the reward
    // threshold; read only when the container is dismissed.
    private var rewardEligible = false
    internal var videoCompleted = false
    internal var endCardsPresented = false
    // Set by every show-path terminal branch so a later dismissal or failure cannot deliver a
    // second onHide, onShowError or onLoadError.
    private var terminalReported = false
    // -1 means no end card shown yet; ContainerListener looks up endCardIndex + 1 to decide
    // whether close advances or dismisses.
    internal var endCardIndex = -1
    private var certControlSurface: CXDebugConfig.VastCertControlSurface? = null
    internal var omidSession: OmidAdSession? = null

    private var resolvedAd: VastResolvedAd? = null
    private var assetUri: String? = null
    private var downloadedFile: File? = null
    internal var coordinator: VastPlaybackCoordinator? = null
    internal var endCardController: VastEndCardController? = null

    // Intentionally empty.
    private fun registerCertControlSurface() = Unit

    // Cancelled on skip, pause and completion, and rescheduled by scheduleEscapeHatch on
    // visibility, duration discovery and resume.
    internal var escapeHatchJob: Job? = null
    private var impressionJob: Job? = null
    private var endCardCloseJob: Job? = null
    // Uptime baseline recorded in onAdVisible; reportTtff measures time to first frame from here.
    private var visibleAtMillis: Long? = null
    private var ttffReported = false
    // Media-specific failure reason reported with the load failure, reset on each load.
    private var mediaReasonOverride: String? = null

    // Shared with the presentation container; writers either replace the whole state or copy the
    // current one, so field changes from different paths merge.
    internal val uiState = MutableStateFlow(VastContainerUiState())
    private val logger: CloudXLogger = CXLogger.forComponent(TAG)

    // Synchronized with the destroyed flag, repeated or concurrent destroy calls after the first
    // do nothing.
    @Synchronized
    override fun destroy() {
        if (destroyed) return
        destroyed = true
        // Identity check clears the global debug surface only while it still points at this ad's
        // instance, leaving another ad's registration intact.
        if (certControlSurface != null && CXDebugConfig.vastCertControlSurface === certControlSurface) {
            CXDebugConfig.vastCertControlSurface = null
        }
        certControlSurface = null
        // Shown but released before the impression fired.
        if (wasShown && !impressionFired) {
            rendererTelemetry.track("renderer_close_before_impression")
        }
        coordinator?.reportUnfiredEvents()
        val teardownScope = scope
        // cancelChildren stops pending jobs such as the impression, escape hatch, end-card close
        // timer and error observer, but keeps the scope usable so the teardown coroutine below can
        // launch.
        teardownScope.coroutineContext.cancelChildren()
        teardownScope.launch {
            // Nested try/finally runs each release step even when an earlier one throws:
            // visibility tracker, OMID session, web view, then the cached media file.
            try {
                visibilityTracker.destroy()
            } finally {
                try {
                    omidSession?.finish()
                } finally {
                    try {
                        vastWebView.destroy()
                    } finally {
                        downloadedFile?.let { mediaCache.delete(it) }
                    }
                }
            }
        }.invokeOnCompletion {
            // The scope is cancelled only after teardown completes, whether it succeeded or
            // failed.
            scope.cancel()
        }
    }

    override fun load() {
        // Synchronous fail-fast before any asynchronous work.
        val admBytes = adm.toByteArray(Charsets.UTF_8)
        // When the size check rejects the markup, an empty payload is reported as empty_vast and
        // any other as oversize_adm, both under code 100, before any coroutine starts.
        if (rendererTelemetry.trackAdmSizeRejection(admBytes.size)) {
            trackVastFailure(
                100,
                parseReasonOverride = if (admBytes.isEmpty()) "empty_vast" else "oversize_adm",
            )
            listener.onLoadError()
            return
        }
        // Without the bridge the harness cannot report playback, so load fails immediately instead
        // of running the pipeline.
        if (!vastWebView.isBridgeSupported) {
            logger.e("load fail: BRIDGE_UNSUPPORTED (isBridgeSupported=false)")
            rendererTelemetry.track("renderer_load_failed", "bridge_unsupported")
            listener.onLoadError()
            return
        }
        scope.launch {
            // withTimeoutOrNull cancels the pipeline wherever it is and yields null, which is
            // reported as a timeout rather than a pipeline failure.
            val result = withTimeoutOrNull(LOAD_TIMEOUT) { loadPipeline() }
            when (result) {
                null -> {
                    logger.e("load fail: LOAD_TIMEOUT after $LOAD_TIMEOUT")
                    rendererTelemetry.track("renderer_load_failed", "loading_indicator_timeout")
                    listener.onLoadError()
                }
                is CXResult.Success -> {
                    rendererTelemetry.track(
                        "renderer_creative_size_bytes",
                        value = admBytes.size.toLong(),
                    )
                    listener.onLoad()
                    // Post-load web view failures are watched only after a successful load;
                    // earlier failures surface through the pipeline result.
                    observePostLoadError()
                }
                is CXResult.Failure -> {
                    val error = result.error
                    logger.e("load fail (pipeline): error=$error vastCode=${error.toVastErrorCode()}")
                    // Failures that map to a VAST code go to trackVastFailure, carrying
                    // mediaReasonOverride such as invalid_media_url set by the pipeline.
                    val vastCode = error.toVastErrorCode()
                    if (vastCode != null) {
                        rendererTelemetry.track(
                            "renderer_load_failed",
                            "initial_load_failure",
                            errorDomain = VAST_ERROR_DOMAIN,
                            errorCode = vastCode,
                        )
                        trackVastFailure(vastCode, mediaReasonOverride = mediaReasonOverride)
                    } else {
                        // Non-VAST failures keep their specific RendererError bucket.
                        rendererTelemetry.emitRendererFailure(error, "renderer_load_failed", "initial_load_failure")
                    }
                    listener.onLoadError()
                }
            }
        }
    }

    override fun show() {
        // Stays PRESENTING until the container reports visible through onAdVisible; failures in
        // between become onShowError.
        phase = Phase.PRESENTING
        registerCertControlSurface()
        // Feeds visibility into the impression gate until it qualifies, then fires the impression.
        impressionJob = scope.launch {
            val feeder = launch { feedVisibility() }
            // Suspends until the gate qualifies; the feeder is cancelled afterwards so exposure
            // stops being collected once the impression is decided.
            impressionGate.qualified.first()
            feeder.cancel()

            // Set before firing so destroy can tell whether the container closed before the
            // impression.
            impressionFired = true
            coordinator?.fireImpression()
            omidSession?.fireImpression()
            listener.onImpression()
        }
        // A presenter failure still ends the show; cancellation is rethrown, never reported.
        scope.launch {
            // present suspends while the container is up; a normal return counts as a dismissal,
            // any thrown failure as FAILED.
            val terminalEvent = try {
                presenter.present(context, buildPresentation())
                PresentationTerminalEvent.DISMISSED
            } catch (cancellation: CancellationException) {
                // Cancellation, such as from destroy, stops the impression and propagates without
                // any terminal callback.
                impressionJob?.cancel()
                throw cancellation
            } catch (failure: Throwable) {
                PresentationTerminalEvent.FAILED
            }
            // Once the container is gone no impression may fire, whatever the terminal event.
            impressionJob?.cancel()
            handlePresentationTerminalEvent(terminalEvent)
        }
    }

    /**
     * Resolves the VAST document, selects and downloads a media file and loads it into the
     * web view's video harness.
     */
    internal suspend fun loadPipeline(): CXResult<*> {
        // Cleared so a media reason from an earlier run does not attach to this run's failure.
        mediaReasonOverride = null
        val resolved = when (val resolveResult = resolver.resolve(adm)) {
            is CXResult.Failure -> {
                val vastCode = resolveResult.error.toVastErrorCode()
                // Only the wrapper codes are counted as wrapper-resolution failures; every resolve
                // failure is returned unchanged to load.
                if (vastCode != null && vastCode in WRAPPER_ERROR_CODES) {
                    rendererTelemetry.track(
                        "renderer_vast_wrapper_resolution",
                        "failed",
                        errorDomain = VAST_ERROR_DOMAIN,
                        errorCode = vastCode,
                    )
                }
                return resolveResult
            }
            is CXResult.Success -> resolveResult.value
        }
        resolvedAd = resolved
        // wrapperDepth 0 means the markup was inline, so no wrapper telemetry is sent.
        if (resolved.wrapperDepth > 0) {
            rendererTelemetry.track("renderer_vast_wrapper_resolution", "resolved")
        }
        // Picks one file for the screen size and target bitrate; null means no file had a usable
        // URL.
        val picked = VastMediaFileSelector.select(
            mediaFiles = resolved.ad.linear.mediaFiles,
            viewportWidth = screenWidthPx,
            viewportHeight = screenHeightPx,
            targetBitrateKbps = resolveMediaTargetBitrate(),
        )
        if (picked == null) {
            mediaReasonOverride = "invalid_media_url"
            // Code 403 would map to no_supported_media, but the override makes trackVastFailure
            // report invalid_media_url instead.
            val failure = vastFailure(403, "No media file with a usable URL.")
            // resolvedAd is already set, so the ad's error URLs receive the beacon.
            fireErrorBeacon(403)
            return failure
        }
        val selectedMedia = picked
        assetUri = selectedMedia.url
        val mediaFile = when (val downloadResult = downloader.download(selectedMedia)) {
            is CXResult.Failure -> {
                // Download failures without a VAST code send the beacon with 900.
                fireErrorBeacon(downloadResult.error.toVastErrorCode() ?: 900)
                return downloadResult
            }
            is CXResult.Success -> downloadResult.value
        }
        downloadedFile = mediaFile
        // The probe reads the file, so it runs on the IO dispatcher; a null result leaves
        // mediaDuration null.
        val durationSeconds = withContext(ioDispatcher) { probeMediaDurationSeconds(mediaFile) }
        val mediaDuration = durationSeconds?.seconds
        val coordinator = VastPlaybackCoordinator(
            ad = resolved.ad,
            assetUri = selectedMedia.url,
            muted = mutedByDefault,
            eventTracker = eventTracker,
            rendererTelemetry = rendererTelemetry,
            listener = createCoordinatorListener(),
            mediaDuration = mediaDuration,
        )
        this.coordinator = coordinator
        // The bridge routes harness events into the coordinator; without it playback could not be
        // tracked, so load fails.
        if (!vastWebView.registerBridge(createBridge(coordinator))) {
            return RendererError.BridgeUnsupported("VastWebView").toCloudXError().toFailure()
        }
        // A missing file is only counted; the harness load still decides the outcome.
        if (!mediaFile.exists()) {
            rendererTelemetry.track("renderer_vast_media_missing")
        }
        val html = buildHarnessHtml(VastWebView.mediaUrlFor(mediaFile), mutedByDefault)
        val loaded = vastWebView.loadVideoHtml(html)
        if (loaded is CXResult.Success) {
            if (resolved.wrapperDepth > 0) {
                rendererTelemetry.track(
                    "renderer_vast_wrapper_depth",
                    resolved.wrapperDepth.toString(),
                )
            }
            // The OMID session is created only after the harness loads, and shared with the
            // coordinator so both report to it.
            createOmidSession(resolved.ad.verifications).let { session ->
                omidSession = session
                coordinator.omidSession = session
                // Prefers the probed duration, falling back to whatever duration the coordinator
                // already holds.
                markOmidLoaded(mediaDuration ?: coordinator.duration)
            }
        }
        // The harness load result becomes the pipeline result, so a failed load fails the ad even
        // though the media downloaded.
        return loaded
    }

    private suspend fun resolveMediaTargetBitrate(): Int {
        // An injected bitrate skips the connection lookup entirely.
        mediaTargetBitrateKbps?.let { return it }
        return withContext(ioDispatcher) {
            VastMediaFileSelector.bitrateForConnection(
                ConnectionInfoProvider.instance(context).getConnectionInfo()?.type,
            )
        }
    }

    // Waits for the first true value of the unrecoverable-error flag, ignores it after destroy,
    // and reports the last load error or a generic web view error.
    private fun observePostLoadError(): Job {
        val probe = scope
        return probe.launch {
            vastWebView.hasUnrecoverableError.first { it }
            if (destroyed) return@launch
            // Stops any pending impression so a broken player never counts one.
            impressionJob?.cancel()
            val error = vastWebView.lastLoadError.value
                ?: RendererError.UnrecoverableWebViewError("VastWebView").toCloudXError()
            rendererTelemetry.emitRendererFailure(error, "renderer_render_failed", "post_load_failure")
            routePostLoadFailure()
        }
    }

    // While visible the ad becomes ERRORED and the container is dismissed; if that works, the
    // presenter job later reports onHide through the ERRORED branch, otherwise onHide is sent
    // here. Before visibility the phase-specific failure is sent once and any container is
    // dismissed. A repeat while ERRORED does nothing.
    private fun routePostLoadFailure() {
        when (phase) {
            Phase.VISIBLE -> {
                phase = Phase.ERRORED
                if (dismissContainer()) {
                    rendererTelemetry.track("renderer_fullscreen_crash_close")
                } else if (!terminalReported) {
                    terminalReported = true
                    listener.onHide()
                }
            }
            Phase.LOADING, Phase.PRESENTING -> {
                if (!terminalReported) {
                    terminalReported = true
                    deliverPhaseFailure()
                }
                dismissContainer()
            }
            Phase.ERRORED -> Unit
        }
    }

    private fun markOmidLoaded(duration: Duration) {
        // Rewarded ads may have no skip offset and then report as not skippable; interstitials
        // always get a floor, so they always report skippable.
        val skipOffset = if (isRewarded) {
            resolveRewardedSkipOffset(playerSkipDelay, resolvedAd?.ad?.linear?.skipOffset, duration)
        } else {
            resolveSkipFloor(playerSkipDelay, resolvedAd?.ad?.linear?.skipOffset, duration)
        }
        // The offset is passed in seconds: 6500 ms becomes 6.5, and null becomes 0.
        omidSession?.markLoaded(
            isSkippable = skipOffset != null,
            skipOffset = ((skipOffset?.inWholeMilliseconds ?: 0L) / 1000.0).toFloat(),
        )
    }

    private fun createCoordinatorListener(): VastPlaybackCoordinator.Listener =
        object : VastPlaybackCoordinator.Listener {
            // A newly known duration lets the escape hatch be re-armed with the real remaining
            // time instead of the fallback.
            override fun onDurationKnown(duration: Duration) {
                if (phase == Phase.VISIBLE && !videoCompleted && !endCardsPresented) {
                    scheduleEscapeHatch()
                }
            }

            // Completion is ignored once end cards are up, for example after a skip or escape
            // hatch; otherwise the reward is earned and end cards show, leaving a close button
            // when there are none.
            override fun onPlaybackCompleted() {
                if (destroyed || endCardsPresented) return
                impressionGate.onCompletedWhileVisible()
                rewardEligible = true
                videoCompleted = true
                escapeHatchJob?.cancel()
                presentEndCards(false)
            }

            // Media playback errors take the same route as web view failures, tagged with the
            // media error domain.
            override fun onPlaybackError(code: Int?, message: String) {
                if (destroyed) return
                rendererTelemetry.track(
                    "renderer_render_failed",
                    "post_load_failure",
                    errorDomain = VAST_MEDIA_ERROR_DOMAIN,
                    errorCode = code,
                )
                routePostLoadFailure()
            }

            override fun onPlaybackPaused() {
                escapeHatchJob?.cancel()
            }

            // The gate receives progress in every phase; the countdown UI is updated only while
            // the video itself is visible.
            override fun onPlaybackPositionChanged(position: Duration, duration: Duration) {
                impressionGate.onPlaybackProgress(position)
                if (videoCompleted || endCardsPresented || phase != Phase.VISIBLE) return
                uiState.value = if (isRewarded) {
                    // Example: threshold 10 s; at 9.5 s nothing changes, at 10 s rewardEligible
                    // becomes true and stays true.
                    val rewardThreshold = resolveRewardedSkipOffset(
                        playerSkipDelay,
                        resolvedAd?.ad?.linear?.skipOffset,
                        duration,
                    )
                    if (rewardThreshold != null && position >= rewardThreshold) {
                        rewardEligible = true
                    }
                    rewardedUiState(position, duration, rewardThreshold)
                } else {
                    interstitialUiState(position, duration)
                }
            }

            override fun onPlaybackResumed() {
                if (phase == Phase.VISIBLE && !videoCompleted && !endCardsPresented) {
                    scheduleEscapeHatch()
                }
            }

            // TTFF is reported on the first start only; the CTA and video tap are enabled only
            // when the linear creative has a click-through.
            override fun onPlaybackStarted() {
                if (phase != Phase.VISIBLE) return
                reportTtff()
                val hasClickThrough = resolvedAd?.ad?.linear?.clickThroughUrl != null
                uiState.value = uiState.value.copy(
                    showCta = hasClickThrough,
                    videoClickable = hasClickThrough,
                )
            }
        }

    internal fun onAdVisible() {
        // Only the first visibility report from PRESENTING counts; reports after destroy, a
        // terminal callback or an error are dropped.
        if (destroyed || terminalReported || phase != Phase.PRESENTING) return
        phase = Phase.VISIBLE
        // Baseline for reportTtff, taken before the video is started.
        visibleAtMillis = timeProviderService.uptimeMillis()
        rendererTelemetry.track("renderer_render_success")
        listener.onShow()
        if (!destroyed) {
            vastWebView.startVideo()
            scheduleEscapeHatch()
        }
    }

    // The flag is set before the baseline check, so TTFF is reported at most once even without a
    // baseline; a negative elapsed time is sent as 0.
    private fun reportTtff() {
        if (ttffReported) return
        ttffReported = true
        val shownAt = visibleAtMillis ?: return
        val elapsed = timeProviderService.uptimeMillis() - shownAt
        rendererTelemetry.track(
            "renderer_video_ttff_ms",
            value = if (elapsed < 0L) 0L else elapsed,
        )
    }

    // ERRORED ends with onHide. A dismissal while visible sends onComplete if the reward was
    // earned, counts a forfeit for a rewarded ad that was not, then sends onHide. Any other case,
    // a presenter failure or a dismissal before visibility, is counted and delivered by phase, so
    // PRESENTING gives onShowError.
    private fun handlePresentationTerminalEvent(terminalEvent: PresentationTerminalEvent) {
        if (destroyed || terminalReported) return
        terminalReported = true
        if (phase == Phase.ERRORED) {
            listener.onHide()
            return
        }
        if (terminalEvent == PresentationTerminalEvent.DISMISSED && phase == Phase.VISIBLE) {
            if (rewardEligible) {
                listener.onComplete()
            } else if (isRewarded) {
                rendererTelemetry.track("fullscreen_reward_forfeit")
            }
            listener.onHide()
            return
        }
        rendererTelemetry.track("renderer_render_failed", "presentation_failure")
        deliverPhaseFailure()
    }

    // The CTA shows only when the linear creative has a click-through.
    private fun buildPresentation() =
        VastPresentation(
            webView = vastWebView,
            ctaText =
                if (resolvedAd?.ad?.linear?.clickThroughUrl == null) {
                    // A null CTA text means the container shows no CTA.
                    null
                } else {
                    configuredCtaText ?: DEFAULT_CTA_TEXT
                },
            orientation = orientation,
            uiState = uiState,
            listener = ContainerListener(this),
        )

    // Touch-to-click time is measured only for a positive touch timestamp and clamped at 0.
    // Trackings and onClick fire only if the link actually opened; a failed open is only counted.
    internal fun openClickThrough(
        url: String,
        webViewTouchAtMs: Long? = null,
        fireTrackings: () -> Unit,
    ) {
        externalLinkHandler(url).onSuccess {
            val touchToClickMs = webViewTouchAtMs
                ?.takeIf { it > 0L }
                ?.let { touchAtMs -> timeProviderService.uptimeMillis() - touchAtMs }
                ?.let { if (it >= 0L) it else 0L }
            rendererTelemetry.trackWebViewClick(url, touchToClickMs)
            fireTrackings()
            listener.onClick()
        }
        .onFailure {
            rendererTelemetry.track("method_renderer_navigation_denied", "external_open_failed")
        }
    }

    // Does nothing when the linear creative has no click-through.
    internal fun openLinearClickThrough() {
        val uri = resolvedAd?.ad?.linear?.clickThroughUrl ?: return
        openClickThrough(uri) {
            coordinator?.fireClickTrackings()
        }
    }

    // Returns false when no end card is current; otherwise true once the open is attempted,
    // whether or not it succeeds.
    internal fun routeEndCardCreativeClick(url: String, touchAtMs: Long): Boolean {
        val card = endCardController?.cardAt(endCardIndex) ?: return false
        openClickThrough(url, touchAtMs) {
            eventTracker.fireClickTrackings(card.clickTrackingUrls, clickMacros())
        }
        return true
    }

    private fun fireErrorBeacon(vastErrorCode: Int) {
        // No beacon when resolution never produced an ad, because there are no error URLs to send
        // to.
        val errorUrls = resolvedAd?.ad?.errorUrls ?: return
        eventTracker.fireError(errorUrls, vastErrorCode, assetUri)
    }

    // Maps the phase reached to the matching failure callback: load error before show, show error
    // while presenting, hide once visible.
    private fun deliverPhaseFailure() {
        when (phase) {
            Phase.VISIBLE, Phase.ERRORED -> listener.onHide()
            Phase.LOADING -> listener.onLoadError()
            Phase.PRESENTING -> listener.onShowError()
        }
    }

    private fun deliverTerminalOnce(block: () -> Unit) {
        if (terminalReported) return
        terminalReported = true
        block()
    }

    // Post-linear presentation: shows the first end card, or closes / shows only the
    // close button when there is none.
    internal fun presentEndCards(dismissIfEmpty: Boolean) {
        // Set first so later completion, skip or escape hatch calls see end cards as presented and
        // do not re-enter.
        endCardsPresented = true
        val ad = resolvedAd
        if (ad == null) {
            dismissContainer()
            return
        }
        // Builds the card chain from the resolved ad, the end-card config and the screen size.
        val controller = VastEndCardController(ad.ad, decConfig, screenWidthPx, screenHeightPx)
        endCardController = controller
        if (controller.cards.isEmpty()) {
            // A skip passes true and closes at once when there are no cards; completion and the
            // escape hatch pass false and show a dismissible close instead.
            if (dismissIfEmpty) {
                dismissContainer()
            } else {
                uiState.value = VastContainerUiState(interstitialDismissible = true)
            }
        } else {
            showEndCard(0)
        }
    }

    // Loads the end card at [index] into the web view and re-arms its close button.
    internal fun showEndCard(index: Int) {
        // An out-of-range index is ignored and leaves the current card in place.
        val card = endCardController?.cardAt(index) ?: return
        endCardIndex = index
        vastWebView.loadEndCardHtml(card.html)
        rendererTelemetry.track("renderer_end_card_shown", card.kind)
        // Cards that do not route creative clicks clear the handler so the previous card's router
        // does not stay attached.
        vastWebView.endCardNavigationHandler =
            if (card.routesCreativeClick) EndCardClickRouter(this) else null
        eventTracker.fireTrackingEvent(
            VastTrackingEvent.CREATIVE_VIEW,
            card.creativeViewUrls,
            macros = clickMacros(),
        )
        // The state is replaced, not copied, so video countdown fields from playback are cleared
        // for the end card.
        uiState.value = VastContainerUiState(
            interstitialDismissible = !closeButtonDelay.isPositive(),
            showClickableCta = card.clickThroughUrl != null,
        )
        // The previous card's pending close timer is cancelled so it cannot arm this card's close
        // button early.
        endCardCloseJob?.cancel()
        if (closeButtonDelay.isPositive()) {
            endCardCloseJob = scope.launch {
                delay(closeButtonDelay)
                uiState.value = uiState.value.copy(interstitialDismissible = true)
            }
        }
    }

    // Without a threshold the countdown runs to the video end and never allows skip: a 30 s video
    // at 12.4 s shows 18 s and fraction 0.587. With a 10 s threshold at 4 s it shows 6 s and
    // fraction 0.6. Past the threshold the countdown hides and the close button becomes available,
    // but skippable is left as it was.
    private fun rewardedUiState(
        position: Duration,
        duration: Duration,
        rewardThreshold: Duration?,
    ): VastContainerUiState {
        if (rewardThreshold == null) {
            // The remaining time is clamped at zero if the position overruns the duration; a
            // non-positive duration hides the number and keeps the bar full.
            val remaining = (duration - position).let { if (it < Duration.ZERO) Duration.ZERO else it }
            return uiState.value.copy(
                remainingSeconds = if (duration.isPositive()) ceil(remaining.toDouble(DurationUnit.SECONDS)).toInt() else null,
                progressFraction = if (duration.isPositive()) (remaining / duration).toFloat() else 1f,
                skippable = false,
            )
        }
        val remaining = rewardThreshold - position
        return if (remaining.isPositive()) {
            uiState.value.copy(
                remainingSeconds = ceil(remaining.toDouble(DurationUnit.SECONDS)).toInt(),
                progressFraction = (remaining / rewardThreshold).toFloat(),
                skippable = false,
            )
        } else {
            uiState.value.copy(
                remainingSeconds = null,
                interstitialDismissible = true,
            )
        }
    }

    // Counts down to the skip floor: with a 5 s floor at 2.2 s it shows 3 s and fraction 0.56; at
    // or past the floor the countdown hides and skip is enabled.
    private fun interstitialUiState(position: Duration, duration: Duration): VastContainerUiState {
        val skipFloor = resolveSkipFloor(playerSkipDelay, resolvedAd?.ad?.linear?.skipOffset, duration)
        val remaining = skipFloor - position
        return if (remaining.isPositive()) {
            uiState.value.copy(
                remainingSeconds = ceil(remaining.toDouble(DurationUnit.SECONDS)).toInt(),
                progressFraction = (remaining / skipFloor).toFloat(),
                skippable = false,
            )
        } else {
            uiState.value.copy(
                remainingSeconds = null,
                skippable = true,
            )
        }
    }

    // Fallback in case playback stalls: fires after the remaining duration plus slack,
    // or after a fixed delay when the duration is unknown.
    private fun scheduleEscapeHatch() {
        // Example: a 30 s video at 12 s waits 18 s plus 5 s slack, so 23 s; with an unknown
        // duration it waits the 60 s fallback.
        escapeHatchJob?.cancel()
        val playback = coordinator
        val duration = playback?.duration ?: Duration.ZERO
        val position = playback?.position ?: Duration.ZERO
        val delayDuration = if (duration.isPositive()) {
            (duration - position).let { if (it < Duration.ZERO) Duration.ZERO else it } + ESCAPE_HATCH_SLACK
        } else {
            ESCAPE_HATCH_FALLBACK
        }
        escapeHatchJob = scope.launch {
            delay(delayDuration)
            // If the video is still visible and neither completed nor in end cards when the wait
            // ends, end cards are shown without dismissing an empty chain.
            if (phase != Phase.VISIBLE || videoCompleted || endCardsPresented) return@launch
            presentEndCards(false)
        }
    }

    // A parse reason, from the override or from codes 100, 102 and 303, takes precedence and ends
    // the tracking; otherwise a media reason is tracked when one applies.
    private fun trackVastFailure(
        vastCode: Int,
        parseReasonOverride: String? = null,
        mediaReasonOverride: String? = null,
    ) {
        rendererTelemetry.track(
            "renderer_vast_error_code",
            vastCode.toString(),
        )
        val parseReason = parseReasonOverride ?: when (vastCode) {
            100 -> "malformed_xml"
            102 -> "version_unsupported"
            303 -> "no_ad"
            else -> null
        }
        if (parseReason != null) {
            rendererTelemetry.track("renderer_vast_parse_error", parseReason)
            return
        }
        val mediaReason = mediaReasonOverride ?: when (vastCode) {
            201 -> "no_linear_creative"
            403 -> "no_supported_media"
            else -> null
        }
        if (mediaReason != null) {
            rendererTelemetry.track("renderer_no_compatible_media", mediaReason)
        }
    }

    enum class Phase { LOADING, PRESENTING, VISIBLE, ERRORED }

    // DISMISSED when present() returned normally, FAILED when it threw anything other than
    // cancellation.
    enum class PresentationTerminalEvent { DISMISSED, FAILED }

    companion object {
        const val TAG = "VastFullscreenAd"

        // Upper bound for the whole load pipeline.
        val LOAD_TIMEOUT: Duration = 30.seconds
        const val VAST_ERROR_DOMAIN = "io.cloudx.vast"
        const val VAST_MEDIA_ERROR_DOMAIN = "io.cloudx.vast.media"
        /**
         * Resolve failures with these codes are also counted as failed wrapper resolution.
         */
        val WRAPPER_ERROR_CODES: Set<Int> = setOf(300, 301, 302)

        /**
         * Added to the remaining playback time so a slightly late completion still wins over the
         * escape hatch.
         */
        val ESCAPE_HATCH_SLACK: Duration = 5.seconds
        val ESCAPE_HATCH_FALLBACK: Duration = 60.seconds

        const val DEFAULT_CTA_TEXT = "Learn More"
        /**
         * Default dwell handed to the viewable-impression gate through the constructor.
         */
        val VIEWABLE_IMPRESSION_DWELL: Duration = 2.seconds
        const val VIEWABLE_IMPRESSION_VISIBLE_PERCENT = 50f
    }
}
