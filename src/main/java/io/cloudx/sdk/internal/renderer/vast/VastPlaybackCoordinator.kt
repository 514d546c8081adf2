/*
 * Keeps VAST tracking in step with the video page. The VastBridgeHandler callbacks update the
 * started, paused and ended flags and fire tracking URLs through eventTracker with the current
 * macros. Each media event also goes to omidSession when one is set. Once-only events go through
 * the fired set, which the playhead tracker also uses through fireOnce; pause, resume, mute and
 * unmute may fire again. After onEnded or onError, playback callbacks are ignored, while the host
 * calls the impression, click, skip, close and abandonment methods directly.
 */
package io.cloudx.sdk.internal.renderer.vast

import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.omid.OmidAdSession
import kotlin.time.Duration

/**
 * Plays the linear creative's VAST side as the video page reports playback ([VastBridgeHandler]):
 * fires its tracking (start, quartiles, progress offsets, pause/resume, mute, complete, skip,
 * closeLinear, impressions, clicks, errors) each once where VAST says so, tells the OMID session
 * and passes playback on to [listener].
 */
internal class VastPlaybackCoordinator(
    private val ad: VastAd,
    private val assetUri: String,
    muted: Boolean,
    private val eventTracker: VastEventTracker,
    private val rendererTelemetry: RendererTelemetry,
    private val listener: Listener,
    private val mediaDuration: Duration?,
) : VastBridgeHandler {

    interface Listener {
        fun onDurationKnown(duration: Duration)
        fun onPlaybackCompleted()
        fun onPlaybackError(code: Int?, message: String)
        fun onPlaybackPaused()
        fun onPlaybackPositionChanged(position: Duration, duration: Duration)
        fun onPlaybackResumed()
        fun onPlaybackStarted()
    }

    /**
     * Public and writable; while it is null, media events go only to the tracking URLs.
     */
    var omidSession: OmidAdSession? = null

    private val fired = mutableSetOf<VastTrackingEvent>()
    private val firedProgress = mutableSetOf<VastProgressEvent>()
    private val playhead = VastPlayheadTracker(::fireOnce)
    private var reportedDuration: Duration? = null
    private var muted = muted
    private var started = false
    private var paused = false
    private var ended = false
    private var impressionFired = false

    /** The furthest point played. */
    val position: Duration
        get() = playhead.position

    /** The media's length: probed from the file, else as the page reports it, else as the VAST says. */
    val duration: Duration
        get() = mediaDuration ?: reportedDuration ?: ad.linear.duration ?: Duration.ZERO

    /**
     * Macros expand with the furthest position played and the asset URI; the other two values are
     * passed as null.
     */
    private fun macros() = VastMacroValues(position, assetUri, null, null)

    private fun fireOnce(event: VastTrackingEvent) {
        if (fired.add(event)) fire(event)
    }

    private fun fire(event: VastTrackingEvent) {
        eventTracker.fireTrackingEvent(event, ad.linear.trackingEvents[event].orEmpty(), macros())
        omidSession?.mediaEvent(event.xmlName)
    }

    /**
     * Null, zero or negative durations are ignored. The listener gets the resolved duration, so a
     * probed mediaDuration still wins over what the page reports.
     */
    override fun onMetadata(duration: Duration?) {
        if (duration == null || !duration.isPositive()) return
        reportedDuration = duration
        listener.onDurationKnown(this.duration)
    }

    /**
     * The first play fires creativeView and start. A later play fires resume only after a pause,
     * so a repeated play while already playing fires nothing.
     */
    override fun onPlay() {
        if (ended) return
        if (!started) {
            started = true
            fireOnce(VastTrackingEvent.CREATIVE_VIEW)
            fireOnce(VastTrackingEvent.START)
            listener.onPlaybackStarted()
        } else if (paused) {
            paused = false
            fire(VastTrackingEvent.RESUME)
            listener.onPlaybackResumed()
        }
    }

    override fun onPause() {
        // Ignored before start, after the end and while already paused, so each pause is followed
        // by at most one resume.
        if (!started || ended || paused) return
        paused = true
        fire(VastTrackingEvent.PAUSE)
        listener.onPlaybackPaused()
    }

    override fun onTimeUpdate(position: Duration, duration: Duration?) {
        if (ended) return
        // The page's duration is used as metadata only until a duration has been reported.
        duration?.takeIf { it.isPositive() && reportedDuration == null }?.let { onMetadata(it) }
        val length = this.duration
        // An unknown length is passed as INFINITE, not zero.
        playhead.onTimeUpdate(position, if (length.isPositive()) length else Duration.INFINITE)
        ad.linear.progressEvents.forEach { progress ->
            val offset = when (val at = progress.offset) {
                is VastSkipOffset.Time -> at.offset
                is VastSkipOffset.Percent -> if (length.isPositive()) length * (at.percent / 100.0) else null
            }
            // A Time offset is absolute, and a Percent is taken of the length: 25% of a 20 s video
            // is 5 s. Percent trackers wait while the length is unknown. firedProgress is added to
            // only once the offset is reached, so each tracker fires once.
            if (offset != null && position >= offset && firedProgress.add(progress)) eventTracker.fire(progress.urls, macros())
        }
        listener.onPlaybackPositionChanged(position, length)
    }

    override fun onEnded() {
        if (ended) return
        // Moves the playhead to the full duration before complete fires, so the playhead tracker
        // sees the end position first.
        if (duration.isPositive()) playhead.onTimeUpdate(duration, duration)
        ended = true
        fireOnce(VastTrackingEvent.COMPLETE)
        listener.onPlaybackCompleted()
    }

    override fun onError(code: Int?, message: String) {
        // Marking the playback ended makes later callbacks and fireSkip do nothing. Error 405 goes
        // to the ad's error URLs whatever code the page gave, while the listener gets the page's
        // own code.
        if (ended) return
        ended = true
        // 405: the media file was found but could not be played.
        eventTracker.fireError(ad.errorUrls, 405, assetUri)
        listener.onPlaybackError(code, message)
    }

    override fun onVolumeChange(muted: Boolean) {
        // The starting state comes from the constructor, so a report that matches it fires neither
        // mute nor unmute.
        if (muted == this.muted) return
        this.muted = muted
        fire(if (muted) VastTrackingEvent.MUTE else VastTrackingEvent.UNMUTE)
    }

    fun fireImpression() {
        if (impressionFired) return
        impressionFired = true
        eventTracker.fire(ad.impressionUrls, macros())
    }

    /**
     * Click tracking fires on every call, unlike the impression, which fires once.
     */
    fun fireClickTrackings() = eventTracker.fireClickTrackings(ad.linear.clickTrackingUrls, macros())

    fun fireSkip() {
        if (!ended) fireOnce(VastTrackingEvent.SKIP)
    }

    fun fireClose() = fireOnce(VastTrackingEvent.CLOSE_LINEAR)

    /** Counts a video that started and was left before it completed. */
    fun reportUnfiredEvents() {
        // Reports only when playback started, did not end and was not skipped. The label is the
        // furthest quartile fired, checked from third down, else start.
        if (started && !ended && VastTrackingEvent.SKIP !in fired) {
            val reached = listOf(VastTrackingEvent.THIRD_QUARTILE, VastTrackingEvent.MIDPOINT, VastTrackingEvent.FIRST_QUARTILE)
                .firstOrNull { it in fired } ?: VastTrackingEvent.START
            rendererTelemetry.track("renderer_vast_playback_abandoned", reached.xmlName)
        }
    }
}
