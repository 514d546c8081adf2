/*
 * Drives one Unity ad through load and show, turning the SDK's callbacks into controller events
 * and errors. Showing needs both start() and a finished load, in either order: start() shows if
 * already READY, and the loaded callback shows if start() came first. Failed show attempts are
 * retried after a short delay, and failures and completions end in destroy().
 */
package com.valtator.render

import android.util.Log

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Components
import com.valtator.internal.Logger
import com.valtator.internal.Platform
import com.valtator.render.internal.trackEvent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UnityAdController(
    val ad: NimbusAd,
) : AdController(),
    IUnityAdsShowListener,
    IUnityAdsLoadListener {

    /**
     * Set as the object id on both load and show options, tying a show to its load.
     */
    @JvmField val loadId = UUID.randomUUID().toString()
    /**
     * With 3, a failing show gets three delayed retries after the first try; the next attempt then
     * sees 0 and sends an error.
     */
    @JvmField var retries = MAX_RETRIES
    @JvmField val showOptions = UnityAdsShowOptions().also {
        it.setObjectId(loadId)
    }

    init {
        // Keeps a finished load from showing the ad until start() asks for it.
        started = false
    }

    override fun start() {
        started = true
        if (state == AdState.READY) showAd(ad.placementId())
    }

    override fun destroy() {
        // Stops DESTROYED from being sent twice, since several callbacks and showAd end in
        // destroy().
        if (state == AdState.DESTROYED) return
        dispatchAdEvent(AdEvent.DESTROYED)
    }

    override fun stop() {}

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, message, null))
        destroy()
    }

    override fun onUnityAdsShowStart(placementId: String) {
        ad.trackEvent(AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onUnityAdsShowClick(placementId: String) {
        ad.trackEvent(AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    /**
     * Here state is the SDK's completion state, shadowing the controller's; other outcomes send no
     * event but still destroy.
     */
    override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            dispatchAdEvent(AdEvent.COMPLETED)
        } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
            dispatchAdEvent(AdEvent.SKIPPED)
        }
        destroy()
    }

    override fun onUnityAdsAdLoaded(placementId: String) {
        dispatchAdEvent(AdEvent.LOADED)
        // showAd() for when start() is called prior to ad being loaded
        if (started && placementId == ad.placementId()) showAd(placementId)
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        dispatchError(NimbusError(NimbusError.ErrorType.RENDERER_ERROR, message, null))
        destroy()
    }

    private fun showAd(placementId: String?) {
        if (state == AdState.DESTROYED || state == AdState.RESUMED) return
        if (retries == 0) {
            dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error showing Unity ad", null))
            destroy()
        } else {
            val activity = Platform.currentActivity.get()
            // An absent, finishing or destroyed activity, or an exception from UnityAds.show,
            // counts as a failed attempt.
            if (activity == null || activity.isFinishing || activity.isDestroyed || runCatching {
                    UnityAds.show(Platform.currentActivity.get(), placementId, showOptions, this)
                }.isFailure
            ) {
                Components.nimbusScope.launch {
                    retries--
                    delay(RETRY_DELAY_MS)
                    // Re-enters showAd only while state is READY; otherwise the retry ends
                    // quietly.
                    start()
                    Logger.log(Log.DEBUG, "Retrying start() for Nimbus Ad: ${ad.position()}")
                }
            } else {
                // Cleared after a show call so a later load callback does not show the ad again.
                started = false
            }
        }
    }

    companion object {
        private const val MAX_RETRIES = 3
        private const val RETRY_DELAY_MS = 64L
    }
}
