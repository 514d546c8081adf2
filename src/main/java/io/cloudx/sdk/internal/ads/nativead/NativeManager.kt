/*
 * Manages one native ad slot for one ad unit. load() runs an auction through the AdLoader on a
 * main-thread coroutine scope, swaps the winning wrapper into currentWrapper, and can render it
 * into a CloudXNativeAdView. While an ad is held, three per-wrapper jobs run beside it: one relays
 * adapter events and terminal errors to the listeners, one counts down a one-hour expiry, and one
 * pauses and resumes that countdown as the process moves between background and foreground.
 * destroyCurrent() tears down all three jobs together with the wrapper, while the expiry and
 * terminal-error callbacks check currentWrapper by identity so a replaced ad stays silent.
 * destroy() ends the manager for good by cancelling the scope.
 */
package io.cloudx.sdk.internal.ads.nativead

import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import io.cloudx.sdk.CloudXAd
import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXDestroyable
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.CloudXNativeAdListener
import io.cloudx.sdk.CloudXNativeAdView
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.toDto
import io.cloudx.sdk.internal.ads.AdLoader
import io.cloudx.sdk.internal.common.service.TimeProviderService
import io.cloudx.sdk.internal.common.service.processLifecycleEvents
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsCollector
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.toCloudXError
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong

/**
 * Holds at most one loaded wrapper at a time; timeProvider and appLifecycleEvents have defaults
 * but can be supplied, so both clocks and process lifecycle events can come from the caller.
 */
internal class NativeManager(
  private val adUnitId: String,
  private val adLoader: AdLoader<NativeAdapterWrapper>,
  private val timeProvider: TimeProviderService = TimeProviderService(),
  private val appLifecycleEvents: Flow<Lifecycle.Event> = processLifecycleEvents(),
) : CloudXDestroyable {

  companion object {
    /**
     * Example: an ad loaded at elapsedRealtime 1,000,000 gets a deadline of 4,600,000.
     */
    private const val EXPIRATION_TIMEOUT_MS = 3_600_000L // 1 hour
    /**
     * Ratings below this hide the star container: 2.5 hides it, while 3.0 shows a five-star bar
     * filled to 3.
     */
    private const val MIN_VISIBLE_STAR_RATING = 3.0
  }

  internal val logger = CXLogger.forAdUnit("NativeManager", adUnitId)
  private val scope = ThreadUtils.createMainScope("NativeManager")

  var nativeAdListener: CloudXNativeAdListener? = null
  var revenueListener: CloudXAdRevenueListener? = null

  /**
   * The one ad this manager owns; replaced on each successful load and compared with === in
   * delayed callbacks to tell whether they still belong to the current ad.
   */
  private var currentWrapper: NativeAdapterWrapper? = null
  private var eventObserverJob: Job? = null
  private var loadJob: Job? = null
  private var expirationJob: Job? = null
  private var foregroundObserverJob: Job? = null

  /**
   * Elapsed-realtime deadline (ms since boot) at which the currently-loaded ad expires.
   * Zero means no ad is loaded or its expiry was already reported. Compared against [TimeProviderService.elapsedRealtime]
   * to compute how long remains when the app returns to foreground.
   */
  private var expirationDeadlineElapsed: Long = 0L

  private var isDestroyed = false
  /**
   * Uptime at which the pending load() measurement began; zero means nothing is pending.
   * recordMethodLoad resets it with getAndSet, so each start is reported once.
   */
  private val loadStartTimeMs = AtomicLong(0L)

  /**
   * isDestroyed is set first so finalize stays quiet; cancelling scope last stops an in-flight
   * load job, and any later load() launches onto a cancelled scope whose body never runs.
   */
  override fun destroy() {
    isDestroyed = true
    adLoader.clearAuctionDedup()
    destroyCurrent()
    nativeAdListener = null
    revenueListener = null
    scope.cancel()
  }

  // Warns if the manager was abandoned without destroy(); cannot reclaim adapter resources.
  fun finalize() {
    if (!isDestroyed) {
      CXLogger.w("NativeManager", "NativeManager for $adUnitId was garbage-collected without destroy() being called. Always call destroy() to release ad resources.")
    }
  }

  /**
   * Matches on adUnitId only, so any CloudXAd from this unit releases the current wrapper; with no
   * ad loaded or an ad from another unit it does nothing.
   */
  fun destroyAd(ad: CloudXAd) {
    val wrapper = currentWrapper
    if (wrapper != null && wrapper.adUnitId == ad.adUnitId) {
      adLoader.clearAuctionDedup()
      destroyCurrent()
    }
  }

  // ========== Public API ==========

  fun load(adView: CloudXNativeAdView?) {
    // Stores a start only if none is pending, so repeated or rejected calls keep the earliest
    // start time.
    loadStartTimeMs.compareAndSet(0, timeProvider.uptimeMillis())
    // A second load while one is in flight is rejected with AD_NOT_READY rather than queued; the
    // running job continues.
    if (loadJob?.isActive == true) {
      val error = CloudXErrorCode.AD_NOT_READY.toCloudXError("Native ad is already loading for ad unit $adUnitId")
      logger.w(error.formattedMessage)
      nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
      return
    }
    logger.i("Loading native ad")
    // Captured before the new auction so the old auction's dedup entry is cleared only once a
    // replacement ad has actually been obtained.
    val previousAuctionId = adLoader.lastAuctionSnapshot.context?.auctionId

    loadJob = scope.launch {
      try {
        when (val result = adLoader.load(loadStartTimeMs.get())) {
          is CXResult.Success -> {
            val wrapper = result.value
            previousAuctionId?.let { adLoader.clearAuctionDedup(it) }
            // The previous ad is released only after a new one arrives, so a failed load leaves
            // the earlier ad loaded.
            destroyCurrent()
            currentWrapper = wrapper
            observeEvents(wrapper)
            startExpirationTimer(wrapper)
            observeForegroundState(wrapper)
            // With a null adView the ad is only loaded, and the caller renders it later through
            // render().
            if (adView != null && !renderIntoView(wrapper, adView)) {
              // renderIntoView already fired onNativeAdLoadFailed; skip telemetry and onLoaded.
              // Reset loadStartTimeMs so a subsequent retry measures from the new load() call,
              // not from the original (now-failed) load. Use set() not compareAndSet() because
              // compareAndSet() would be a no-op if the atomic is already non-zero.
              loadStartTimeMs.set(0L)
              return@launch
            }
            // Telemetry is recorded before the listener callback.
            recordMethodLoad()
            nativeAdListener?.onNativeAdLoaded(adView, wrapper.toDto())
          }
          is CXResult.Failure -> {
            val error = result.error
            logger.e("Native ad load failed: ${error.formattedMessage}", error.cause)
            recordMethodLoad(error)
            nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
          }
        }
      } catch (e: CancellationException) {
        // Rethrown so cancellation from destroy() ends the coroutine normally instead of being
        // reported as a load failure.
        throw e
      } catch (e: Exception) {
        logger.e("Unexpected error during native ad load", e)
        val error = e.toCloudXError()
        recordMethodLoad(error)
        nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
      }
    }
  }

  /**
   * CloudXAd is a snapshot from toDto(), so the passed ad is checked against the current wrapper
   * by unit, network and revenue; an object from an earlier load with revenue 0.5, checked against
   * a current ad at 0.7, is rejected.
   */
  fun render(adView: CloudXNativeAdView, ad: CloudXAd) {
    val wrapper = currentWrapper
    if (wrapper == null) {
      val error = CloudXErrorCode.AD_NOT_READY.toCloudXError("render() called but no ad is loaded")
      logger.e(error.formattedMessage)
      nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
      return
    }
    val currentAd = wrapper.toDto()
    val isValid = ad.adUnitId == currentAd.adUnitId &&
        ad.networkName == currentAd.networkName &&
        ad.revenue == currentAd.revenue
    if (!isValid) {
      val error = CloudXErrorCode.AD_NOT_READY.toCloudXError("render() called with a stale or mismatched ad object")
      logger.e(error.formattedMessage)
      nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
      return
    }
    // Verify the ad hasn't expired
    val loadedAd = wrapper.loadedNativeAd
    // Uses the adapter's own isExpired flag, which is separate from the one-hour timer kept here;
    // expiry is reported through onNativeAdExpired, not as a load failure.
    if (loadedAd != null && loadedAd.isExpired) {
      val error = CloudXErrorCode.ADAPTER_AD_EXPIRED.toCloudXError("Native ad is expired and cannot be rendered")
      logger.e(error.formattedMessage)
      nativeAdListener?.onNativeAdExpired(currentAd)
      return
    }
    // The result is ignored because renderIntoView reports its own failure.
    renderIntoView(wrapper, adView)
  }

  // ========== Private helpers ==========

  private fun renderIntoView(wrapper: NativeAdapterWrapper, adView: CloudXNativeAdView): Boolean {
    val loadedAd = wrapper.loadedNativeAd
    if (loadedAd == null) {
      val error = CloudXErrorCode.ADAPTER_MISSING_NATIVE_AD_ASSETS.toCloudXError("Cannot render: native ad assets not available")
      logger.e(error.formattedMessage)
      nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
      return false
    }
    populateViewWithAssets(adView, loadedAd)
    val clickableViews = buildClickableViews(adView)
    val registered = loadedAd.prepareForInteraction(clickableViews, adView)
    if (!registered) {
      logger.e("prepareForInteraction returned false — click/impression tracking may not work for ad unit $adUnitId")
    }
    return true
  }

  /**
   * Null slots are dropped, so a layout that has no advertiser view still registers the other
   * views; the options and star-rating containers are not included.
   */
  private fun buildClickableViews(adView: CloudXNativeAdView): List<View> = listOfNotNull(
    adView.getCallToActionView(),
    adView.getTitleView(),
    adView.getBodyView(),
    adView.getIconView(),
    adView.getMediaContentViewGroup(),
    adView.getAdvertiserView()
  )

  /**
   * Each slot is either filled or reset with empty text, GONE or a cleared container, so reusing a
   * view for another ad leaves no text or child views from the previous one.
   */
  private fun populateViewWithAssets(adView: CloudXNativeAdView, ad: CloudXNativeAd) {
    adView.getTitleView()?.text = ad.title ?: ""
    adView.getBodyView()?.text = ad.body ?: ""
    adView.getAdvertiserView()?.text = ad.advertiser ?: ""
    (adView.getCallToActionView() as? TextView)?.text = ad.callToAction ?: ""
    adView.getCallToActionView()?.visibility = if (ad.callToAction != null) View.VISIBLE else View.GONE

    // Visibility follows the binder's Boolean result, so an icon that fails to bind is hidden.
    if (NativeImageAssetBinder.bind(adView.getIconView(), ad.icon)) {
      adView.getIconView()?.visibility = View.VISIBLE
    } else {
      adView.getIconView()?.visibility = View.GONE
    }

    val mediaView = ad.mediaView
    val mediaContainer = adView.getMediaContentViewGroup()
    if (mediaView != null && mediaContainer != null) {
      mediaContainer.removeAllViews()
      (mediaView.parent as? ViewGroup)?.removeView(mediaView)
      mediaContainer.addView(mediaView)
      mediaContainer.visibility = View.VISIBLE
    } else {
      mediaContainer?.removeAllViews()
      mediaContainer?.visibility = View.GONE
    }

    val optionsView = ad.optionsView
    val optionsContainer = adView.getOptionsContentViewGroup()
    if (optionsView != null && optionsContainer != null) {
      optionsContainer.removeAllViews()
      (optionsView.parent as? ViewGroup)?.removeView(optionsView)
      optionsContainer.addView(optionsView)
      optionsContainer.visibility = View.VISIBLE
    } else {
      optionsContainer?.removeAllViews()
      optionsContainer?.visibility = View.GONE
    }

    val starRatingContainer = adView.getStarRatingContentViewGroup()
    val starRating = ad.starRating
    // Needs a rating, the threshold and a container: a rating of 4.2 with a container shows a bar
    // at 4.2, and a null rating clears and hides the container.
    if (starRating != null && starRating.toDouble() >= MIN_VISIBLE_STAR_RATING && starRatingContainer != null) {
      starRatingContainer.removeAllViews()
      // The small indicator style makes the bar display-only, so users cannot change the rating.
      val ratingBar = RatingBar(starRatingContainer.context, null, android.R.attr.ratingBarStyleSmall)
      ratingBar.numStars = 5
      ratingBar.rating = starRating.toFloat()
      ratingBar.setIsIndicator(true)
      starRatingContainer.addView(ratingBar)
      starRatingContainer.visibility = View.VISIBLE
    } else {
      starRatingContainer?.removeAllViews()
      starRatingContainer?.visibility = View.GONE
    }
  }

  /**
   * Both child coroutines run under one parent job, so the cancel in destroyCurrent stops the
   * event relay and the error watcher together.
   */
  private fun observeEvents(wrapper: NativeAdapterWrapper) {
    eventObserverJob?.cancel()
    eventObserverJob = scope.launch {
      launch {
        wrapper.event.collect { event ->
          when (event) {
            is NativeAdapterWrapperEvent.Impression -> {
              logger.i("Native ad impression")
              // Revenue is reported when an impression happens, not when the ad loads.
              revenueListener?.onAdRevenuePaid(wrapper.toDto())
            }
            is NativeAdapterWrapperEvent.Click -> {
              logger.i("Native ad clicked")
              nativeAdListener?.onNativeAdClicked(wrapper.toDto())
            }
            is NativeAdapterWrapperEvent.Closed -> {
              logger.i("Native ad closed via AdChoices opt-out")
              nativeAdListener?.onNativeAdClosed(wrapper.toDto())
            }
            is NativeAdapterWrapperEvent.NativeAdLoaded -> {
              // No action needed.
            }
            is NativeAdapterWrapperEvent.Error -> {
              logger.w("Native ad error: ${event.error.formattedMessage}")
            }
            is NativeAdapterWrapperEvent.Expired -> {
              logger.i("Native ad expired")
              nativeAdListener?.onNativeAdExpired(wrapper.toDto())
            }
          }
        }
      }

      // Scoped to this wrapper's lifetime so stale completions don't fire callbacks after the slot has cycled
      launch {
        // Suspends until the wrapper publishes a non-null error; a match on the current wrapper
        // destroys the ad, so a new load() is needed afterwards.
        val terminalError = wrapper.lastErrorEvent.first { it != null }
        if (terminalError != null && currentWrapper === wrapper) {
          logger.e("Post-load adapter error: ${terminalError.formattedMessage} — destroying native ad")
          nativeAdListener?.onNativeAdLoadFailed(adUnitId, terminalError)
          adLoader.clearAuctionDedup()
          destroyCurrent()
        }
      }
    }
  }

  /**
   * ON_STOP pauses the countdown and ON_START resumes it, but only for the wrapper that is still
   * current; expirationJob == null marks a paused timer, and a non-zero deadline means expiry has
   * not yet been reported.
   */
  private fun observeForegroundState(wrapper: NativeAdapterWrapper) {
    foregroundObserverJob?.cancel()
    foregroundObserverJob = scope.launch {
      appLifecycleEvents.collect { e ->
        if (currentWrapper !== wrapper) return@collect
        when (e) {
          Lifecycle.Event.ON_STOP -> pauseExpirationTimer()
          Lifecycle.Event.ON_START -> {
            if (expirationJob == null && expirationDeadlineElapsed > 0L) {
              resumeExpirationTimer(wrapper)
            }
          }
          else -> Unit
        }
      }
    }
  }

  /**
   * Cancels the active expiration timer without clearing [expirationDeadlineElapsed],
   * so the remaining time can be resumed on [Lifecycle.Event.ON_START].
   */
  private fun pauseExpirationTimer() {
    // A finished or cancelled job is left in place, so an ON_START after the timer has already
    // fired does not start it again.
    val active = expirationJob?.takeIf { it.isActive } ?: return
    active.cancel()
    expirationJob = null
    logger.d("Expiration timer paused (app backgrounded)")
  }

  private fun resumeExpirationTimer(wrapper: NativeAdapterWrapper) {
    // Example: with a deadline of 4,600,000 and a foreground return at 2,000,000, a new delay of
    // 2,600,000 ms starts; a return at 5,000,000 reports expiry at once.
    val remainingMs = expirationDeadlineElapsed - timeProvider.elapsedRealtime()
    if (remainingMs <= 0L) {
      // Zeroed so a later ON_START does not report the same expiry again.
      expirationDeadlineElapsed = 0L
      logger.i("Native ad expired while backgrounded")
      nativeAdListener?.onNativeAdExpired(wrapper.toDto())
      return
    }
    expirationJob = scope.launch {
      delay(remainingMs)
      if (currentWrapper === wrapper) {
        logger.i("Native ad expired after ${EXPIRATION_TIMEOUT_MS / 1000}s")
        nativeAdListener?.onNativeAdExpired(wrapper.toDto())
      }
    }
    logger.d("Expiration timer resumed — ${remainingMs / 1000}s remaining")
  }

  private fun startExpirationTimer(wrapper: NativeAdapterWrapper) {
    expirationJob?.cancel()
    // The deadline uses elapsedRealtime, which keeps counting while the app is in the background,
    // so resumeExpirationTimer subtracts time spent away; only the delay is cancelled on ON_STOP.
    expirationDeadlineElapsed = timeProvider.elapsedRealtime() + EXPIRATION_TIMEOUT_MS
    expirationJob = scope.launch {
      delay(EXPIRATION_TIMEOUT_MS)
      if (currentWrapper === wrapper) {
        logger.i("Native ad expired after ${EXPIRATION_TIMEOUT_MS / 1000}s")
        nativeAdListener?.onNativeAdExpired(wrapper.toDto())
      }
    }
  }

  private fun recordMethodLoad(error: CloudXError? = null) {
    // getAndSet(0) reports each start once; a pending value of 0 records nothing. Duration uses
    // the uptime clock, the same clock load() stored.
    val startTime = loadStartTimeMs.getAndSet(0L)
    if (startTime > 0L) {
      val snapshot = adLoader.lastAuctionSnapshot
      TelemetryMetricsCollector.getInstance().track(
        TelemetryMetric.MethodLoad(
          timeProvider.uptimeMillis() - startTime,
          snapshot.context,
          snapshot.auctionPayload,
          error?.toTelemetryError()
        )
      )
    }
  }

  /**
   * Cancels the three per-wrapper jobs before destroying the wrapper, and zeroes the deadline so a
   * later ON_START cannot resume a timer; with no ad held it only resets these fields.
   */
  private fun destroyCurrent() {
    eventObserverJob?.cancel()
    eventObserverJob = null
    expirationJob?.cancel()
    expirationJob = null
    foregroundObserverJob?.cancel()
    foregroundObserverJob = null
    expirationDeadlineElapsed = 0L
    currentWrapper?.destroy()
    currentWrapper = null
  }
}
