package io.cloudx.sdk.internal.ads.nativead

import io.cloudx.sdk.CloudXAd
import io.cloudx.sdk.CloudXAdRevenueListener
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXNativeAdListener
import io.cloudx.sdk.CloudXNativeAdLoader
import io.cloudx.sdk.CloudXNativeAdView
import io.cloudx.sdk.toCloudXError
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.CXSdk
import io.cloudx.sdk.internal.ads.PubBidRequestExtras
import io.cloudx.sdk.internal.config.validateNativeAdUnit
import io.cloudx.sdk.internal.initialization.InitializationState
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.ThreadUtils
import io.cloudx.sdk.internal.util.guardDestroyed
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONException
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Internal implementation of [CloudXNativeAdLoader].
 *
 * Setter calls are safe before the SDK has initialized — values are kept locally and the
 * listeners are forwarded to [NativeManager] once it exists. Ad-unit validation runs after
 * SDK initialization; any resulting error is reported through [CloudXNativeAdListener] on
 * [loadAd] rather than thrown at construction time.
 */
internal class CXNativeAdLoader(
    private val adUnitId: String,
) : CloudXNativeAdLoader {

    private val logger = CXLogger.forAdUnit("CXNativeAdLoader", adUnitId)
    private val scope = ThreadUtils.createMainScope("CXNativeAdLoader")

    @Volatile private var isDestroyed = false
    private var nativeManager: NativeManager? = null

    // Validation error stored here; loadAd() guards on this before delegating to NativeManager.
    private var adUnitError: CloudXError? = null

    private var placement: String? = null
    private var customData: String? = null

    private val pubBidRequestExtras = PubBidRequestExtras()

    /**
     * Adapter-scoped local extras.
     * Thread-safe due to [ConcurrentHashMap].
     */
    private val adapterLocalExtras = ConcurrentHashMap<String, Any>()

    // Waits for SDK init to settle, then validates the ad unit so loadAd() always finds
    // either a ready NativeManager or a stored error.
    private val initJob = scope.launch {
        // Skips the Uninitialized phase and waits for the first state that is neither
        // Uninitialized nor Initializing, so this job only finishes once init has succeeded or
        // failed.
        val state = CXSdk.getInstance().initState
            .dropWhile { it is InitializationState.Uninitialized }
            .first { it !is InitializationState.Initializing }

        // Any settled state other than Initialized is treated as a failure, and the job ends with
        // a stored error and no manager.
        if (state !is InitializationState.Initialized) {
            adUnitError = CloudXErrorCode.NOT_INITIALIZED.toCloudXError(
                "SDK initialization failed — native ad loader cannot function"
            ).also { logger.e(it.formattedMessage) }
            return@launch
        }

        val sdkContext = state.sdkContext

        when (val result = sdkContext.config.validateNativeAdUnit(adUnitId)) {
            is CXResult.Failure -> {
                adUnitError = result.error.also { logger.e(it.formattedMessage) }
            }
            is CXResult.Success -> {
                // The providers are lambdas, so placement, custom data and extras are read each
                // time the manager asks for them, and setters called after this point still take
                // effect.
                nativeManager = sdkContext.nativeManagerFactory.createNativeManager(
                    adUnit = result.value,
                    placementProvider = { placement },
                    customDataProvider = { customData },
                    pubBidRequestExtrasProvider = pubBidRequestExtras::snapshot,
                    adapterLocalExtrasProvider = { buildAdapterLocalExtras() },
                ).apply {
                    // Copies listeners that were set before the manager existed; later assignments
                    // are forwarded by the property setters.
                    nativeAdListener = this@CXNativeAdLoader.nativeAdListener
                    revenueListener = this@CXNativeAdLoader.revenueListener
                }
            }
        }
    }

    // ── Video options ─────────────────────────────────────────────────────────────

    /** Start video ads unmuted. Passed to adapters as [KEY_START_VIDEO_UNMUTED]. */
    @Volatile
    override var isStartVideoUnmuted: Boolean = false

    /** Disable the full screen toggle on video ads. Passed to adapters as [KEY_VIDEO_FULLSCREEN_DISABLED]. */
    @Volatile
    override var isVideoFullScreenDisabled: Boolean = false

    /** Hide the video media controls. Passed to adapters as [KEY_VIDEO_MEDIA_CONTROLS_HIDDEN]. */
    @Volatile
    override var isVideoMediaControlsHidden: Boolean = false

    // ── CloudXNativeAdLoader interface ────────────────────────────────────────────

    override var nativeAdListener: CloudXNativeAdListener? = null
        set(value) {
            field = value
            // Forwards to the manager when it exists; before init the value is only held here and
            // copied across once the manager is created.
            nativeManager?.nativeAdListener = value
        }

    override var revenueListener: CloudXAdRevenueListener? = null
        set(value) {
            field = value
            nativeManager?.revenueListener = value
        }

    /**
     * Builds adapter-specific local extras from [adapterLocalExtras].
     *
     * Keys added for the enabled video options:
     * - [KEY_START_VIDEO_UNMUTED]         — start video unmuted
     * - [KEY_VIDEO_FULLSCREEN_DISABLED]   — hide full screen toggle
     * - [KEY_VIDEO_MEDIA_CONTROLS_HIDDEN] — hide video media controls
     */
    internal fun buildAdapterLocalExtras(): Map<String, Any> {
        // The copy lets the video flags be added without touching the shared map. Flags are
        // written after the copy, so they replace a same-named key set through
        // setLocalExtraParameter.
        val extras = HashMap<String, Any>(adapterLocalExtras) // snapshot preserves any keys set via setLocalExtraParameter
        // Only enabled options add a key; a disabled option leaves any same-named key from the
        // copy in place.
        if (isVideoFullScreenDisabled) extras[KEY_VIDEO_FULLSCREEN_DISABLED] = true
        if (isStartVideoUnmuted)   extras[KEY_START_VIDEO_UNMUTED]   = true
        if (isVideoMediaControlsHidden) extras[KEY_VIDEO_MEDIA_CONTROLS_HIDDEN] = true
        return extras
    }

    override fun setPlacement(placement: String?) {
        this.placement = placement
    }

    override fun setCustomData(customData: String?) {
        this.customData = customData
    }

    @Throws(JSONException::class)
    override fun setExtraParameter(key: String, value: Any?) {
        pubBidRequestExtras[key] = value
    }

    override fun setLocalExtraParameter(key: String, value: Any?) {
        // Blank keys, including whitespace-only ones, are dropped with a warning.
        if (key.isBlank()) {
            logger.w("Ignoring local extra parameter with empty key")
            return
        }
        // ConcurrentHashMap rejects null values, so passing null removes the key instead of
        // storing it.
        if (value == null) adapterLocalExtras.remove(key) else adapterLocalExtras[key] = value
    }

    /**
     * Loads an ad and reports the result through [CloudXNativeAdListener].
     */
    override fun loadAd() {
        logger.i("loadAd()")
        if (isDestroyed.guardDestroyed(logger, "loadAd")) return
        loadInternal(adView = null)
    }

    /**
     * Loads an ad for [adView].
     *
     * @param adView Native ad view container to load into.
     */
    override fun loadAd(adView: CloudXNativeAdView) {
        logger.i("loadAd(adView)")
        if (isDestroyed.guardDestroyed(logger, "loadAd")) return
        loadInternal(adView)
    }

    /**
     * Renders [ad] into [adView].
     *
     * If no [NativeManager] is available yet, an AD_NOT_READY error is reported through
     * [CloudXNativeAdListener.onNativeAdLoadFailed].
     *
     * @param adView The [CloudXNativeAdView] to render into.
     * @param ad     The [CloudXAd] to render.
     */
    override fun render(adView: CloudXNativeAdView, ad: CloudXAd) {
        logger.i("render()")
        if (isDestroyed.guardDestroyed(logger, "render")) return
        // Reads the field once so the null check and the call use the same instance.
        val manager = nativeManager
        if (manager != null) {
            manager.render(adView, ad)
        } else {
            val error = CloudXErrorCode.AD_NOT_READY.toCloudXError("render() called before ad loaded or SDK initialized")
            logger.e(error.formattedMessage)
            // With no manager, a render failure is reported through the load-failed callback,
            // because no other failure callback is used here.
            nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
        }
    }

    /**
     * Releases resources for [ad].
     *
     * If the SDK has not yet initialized (no [NativeManager]), this only logs a warning.
     *
     * @param ad The [CloudXAd] to destroy.
     */
    override fun destroy(ad: CloudXAd) {
        logger.i("destroy(ad)")
        if (isDestroyed.guardDestroyed(logger, "destroy(ad)")) return
        val manager = nativeManager
        if (manager != null) {
            manager.destroyAd(ad)
        } else {
            // Manager not yet available (SDK still initializing or init failed) — there is nothing
            // to destroy; log so callers can distinguish this from a genuine cleanup call.
            logger.w("destroy(ad) called but NativeManager not yet available — nothing to clean up")
        }
    }

    /** Releases all SDK resources. The instance cannot be reused after this call. */
    override fun destroy() {
        logger.i("destroy()")
        if (isDestroyed.guardDestroyed(logger, "destroy")) return
        // The flag is set before teardown, so any further public call is rejected by
        // guardDestroyed, and pending load coroutines exit after their join.
        isDestroyed = true
        // Going through the setters also clears the listeners on the manager if it exists.
        nativeAdListener = null
        revenueListener = null
        nativeManager?.destroy()
        nativeManager = null
        // Cancels the init wait, so no manager is created after teardown.
        initJob.cancel()  // Cancel any pending wait for SDK init.
        scope.cancel()
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private fun loadInternal(adView: CloudXNativeAdView?) {
        // Post-init: ad-unit validation failed.
        adUnitError?.let { error ->
            scope.launch { nativeAdListener?.onNativeAdLoadFailed(adUnitId, error) }
            return
        }

        // Post-init: validation succeeded, NativeManager is ready.
        nativeManager?.let { manager ->
            manager.load(adView)
            return
        }

        // Pre-init: SDK not yet started — fail fast rather than hang.
        if (CXSdk.getInstance().initState.value is InitializationState.Uninitialized) {
            val e = CloudXErrorCode.NOT_INITIALIZED.toCloudXError()
            logger.e(e.formattedMessage)
            // Posted on the scope for the same reason as the other failure callbacks: delivery
            // happens after loadAd returns.
            scope.launch { nativeAdListener?.onNativeAdLoadFailed(adUnitId, e) }
            return
        }

        // Init in progress — wait for initJob to complete (validation done), then load/fail.
        scope.launch {
            // Once the join returns, initJob has finished, so either adUnitError or nativeManager
            // has been set, unless the job was cancelled by destroy().
            initJob.join()
            // Guard after suspension: destroy() may have run in the meantime and cleared all listeners.
            if (isDestroyed) return@launch
            adUnitError?.let { error ->
                nativeAdListener?.onNativeAdLoadFailed(adUnitId, error)
                return@launch
            }
            val manager = nativeManager
            if (manager != null) {
                manager.load(adView)
            } else {
                // initJob completed but neither error nor manager is set; report explicitly
                // rather than silently stalling.
                val e = CloudXErrorCode.INTERNAL_ERROR.toCloudXError("NativeManager unavailable after initialization")
                logger.e(e.formattedMessage)
                nativeAdListener?.onNativeAdLoadFailed(adUnitId, e)
            }
        }
    }

    companion object {
        /**
         * Adapter-local extras key: start videos unmuted.
         * Set to `true` when [isStartVideoUnmuted] is enabled.
         */
        const val KEY_START_VIDEO_UNMUTED = "video_start_unmuted"

        /**
         * Adapter-local extras key: disable the full screen toggle on native ad video.
         * Set to `true` when [isVideoFullScreenDisabled] is enabled.
         */
        const val KEY_VIDEO_FULLSCREEN_DISABLED = "video_disable_fullscreen"

        /**
         * Adapter-local extras key: hide the media controls on native ad video.
         * Set to `true` when [isVideoMediaControlsHidden] is enabled.
         */
        const val KEY_VIDEO_MEDIA_CONTROLS_HIDDEN = "video_hide_media_controls"
    }
}
