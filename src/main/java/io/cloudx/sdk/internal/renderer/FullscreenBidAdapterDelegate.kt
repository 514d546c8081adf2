package io.cloudx.sdk.internal.renderer

import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.common.service.TimeProviderService
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds

/**
 * Holds the loaded state and TTL of one fullscreen ad and gates its show and destroy.
 */
internal class FullscreenBidAdapterDelegate(
    private val rendererTelemetry: RendererTelemetry,
    private val fullscreenAd: FullscreenAd,
    // Metric tracked when destroy() runs before a terminal callback was delivered.
    private val leakMetricName: String,
    private val ttl: Duration,
    private val timeProviderService: TimeProviderService
) {
    companion object {
        val FULLSCREEN_AD_TTL = 1.hours
    }

    @Volatile
    private var loadedAtMillis: Long? = null

    @Volatile
    private var destroyed: Boolean = false

    // Set once a terminal listener callback has been delivered.
    @Volatile
    private var terminalDelivered: Boolean = false

    private fun isLoadedAdExpired(loadedAt: Long): Boolean {
        // The ad is expired once the elapsed time reaches the TTL. With the 1-hour TTL, a check
        // 3,600,000 ms after loading already fails.
        return (timeProviderService.currentTime() - loadedAt).milliseconds >= ttl
    }

    fun clearAdLoaded() {
        loadedAtMillis = null
    }

    /**
     * Synchronized together with the destroyed flag, so the leak metric and fullscreenAd.destroy()
     * run at most once.
     */
    @Synchronized
    fun destroy() {
        if (destroyed) return
        destroyed = true
        // If destroy() happens before terminal listener callback was invoked,
        // capture that window in the telemetry.
        if (!terminalDelivered) {
            rendererTelemetry.track(leakMetricName)
        }
        clearAdLoaded()
        fullscreenAd.destroy()
    }

    fun isAdReady(): Boolean {
        return loadedAtMillis?.let {
            // An expired ad is dropped, so later calls return false until markAdLoaded is called
            // again.
            if (isLoadedAdExpired(loadedAt = it)) {
                // invalidate expired ad
                loadedAtMillis = null
                false
            } else true
        } ?: false
    }

    fun load() {
        fullscreenAd.load()
    }

    // Marks that a terminal listener callback was delivered.
    fun markTerminalDelivered() {
        terminalDelivered = true
    }

    fun markAdLoaded() {
        loadedAtMillis = timeProviderService.currentTime()
    }

    /**
     * Returns null when the ad was shown, otherwise the reason it was not. Loaded state is cleared
     * either way, so each load permits at most one show.
     */
    fun show(): CloudXErrorCode? {
        val loadedAt = loadedAtMillis
        val error = when {
            loadedAt == null -> CloudXErrorCode.ADAPTER_AD_NOT_READY
            isLoadedAdExpired(loadedAt) -> CloudXErrorCode.ADAPTER_AD_EXPIRED
            else -> null
        }

        if (error == null) {
            fullscreenAd.show()
        }

        clearAdLoaded()
        return error
    }
}
