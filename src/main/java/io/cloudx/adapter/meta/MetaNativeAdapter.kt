/*
 * Loads a Meta Audience Network native ad and relays Meta's callbacks to a CloudX adapter
 * listener. load first confirms that the needed Meta classes exist and that a placement ID is
 * present, then builds native options from local extras. It starts a load whose config caches all
 * media, preloads a square icon and attaches the bid when adm is non-blank. On success, the ad
 * listener wraps the stored NativeAd with a new MediaView and AdOptionsView in MetaCloudXNativeAd
 * and hands that to the listener. destroy releases the Meta ad and drops the listener, so any
 * later callback reaches nobody.
 */
package io.cloudx.adapter.meta

import android.content.Context
import android.os.Bundle
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXNativeAdAdapter
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterListener
import io.cloudx.sdk.toCloudXError

/**
 * Adapter for loading native ads from Meta (Facebook) Audience Network.
 *
 * If a non-blank [adm] is provided, the native ad is loaded with that bid.
 *
 * Supported local extras:
 *  - "video_disable_fullscreen": Bool — Disabling full screen will not be triggered when a video is clicked
 *  - "video_start_unmuted": Bool — Start video playback in the unmuted state
 *  - "video_hide_media_controls": Bool — Hide the play and mute controls over video ad content
 */
class MetaNativeAdapter(
    private val context: Context,
    private val serverExtras: Bundle,
    private val localExtras: Map<String, Any>,
    private val adm: String?,
    private var listener: CloudXNativeAdAdapterListener?,
    private val logger: CloudXLogger,
) : CloudXNativeAdAdapter() {

    /**
     * Set in load before loadAd and read by onAdLoaded. destroy sets it back to null, and an
     * onAdLoaded that arrives after that reports an internal error instead of a wrapper.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Makes sure onAdClosed is reported at most once per adapter instance. Nothing resets it, so a
     * second load on the same instance cannot report a close again.
     */
    private var closedFired: Boolean = false

    /**
     * Every failure here goes to listener.onAdError and returns early, and nothing is thrown to
     * the caller. The params argument is not read.
     */
    override fun load(params: CloudXAdapterLoadParams) {
        // Verify the native ad classes are available at runtime in the bundled Meta SDK
        verifyClassesAvailable().onFailure {
            logger.e("Using a version of Meta SDK that does not support native ads")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION.toCloudXError(
                    "Using a version of Meta SDK that does not support native ads"
                )
            )
            return
        }

        val metaPlacementID = serverExtras.getMetaPlacementId()
        // An empty ID is rejected the same way as a null one, with ADAPTER_INVALID_SERVER_EXTRAS.
        if (metaPlacementID.isNullOrEmpty()) {
            logger.e("Meta placement ID is null or empty")
            listener?.onAdError(
                CloudXErrorCode.ADAPTER_INVALID_SERVER_EXTRAS.toCloudXError(
                    "Meta placement ID is null or empty"
                )
            )
            return
        }

        logger.d("Loading native ad for Meta placement: $metaPlacementID")

        val nativeOptions = buildNativeOptions()

        // The ad is stored before loadAd so that the listener's onAdLoaded can find it through the
        // field.
        val ad = NativeAd(context, metaPlacementID, nativeOptions)
        nativeAd = ad
        ad.apply {
            val adListener = createAdListener(metaPlacementID)

            // Preloaded icon size in pixels
            val iconSizePx = (PRELOADED_ICON_SIZE_DP * context.resources.displayMetrics.density).toInt()

            // Build a per-load config with full media caching and an explicit
            // preloaded icon size.
            val config = buildLoadAdConfig()
                .withAdListener(adListener)
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withPreloadedIconView(
                    iconSizePx,
                    iconSizePx,
                )
                .apply { adm?.takeIf { it.isNotBlank() }?.let { withBid(it) } }
                .build()

            // The outcome arrives only through the NativeAdListener attached in config; load
            // itself returns before then.
            loadAd(config)
        }
    }

    /**
     * If this runs before load or a second time, the null checks skip the Meta calls. Clearing
     * listener silences any Meta callback that is still pending.
     */
    override fun destroy() {
        val placementId = serverExtras.getMetaPlacementId()
        logger.d("Destroying native ad for Meta placement: $placementId")

        nativeAd?.unregisterView()
        nativeAd?.destroy()
        nativeAd = null
        listener = null
    }

    /**
     * Build native options from local extras.
     */
    private fun buildNativeOptions(): NativeAd.NativeOptions {
        // Only a true Boolean sets an option. A false, missing or non-Boolean value, such as the
        // string "true", leaves Meta's default in place.
        val builder = NativeAd.NativeOptions()

        (localExtras[KEY_VIDEO_FULLSCREEN_DISABLED] as? Boolean)?.let {
            if (it) {
                builder.setDisableFullScreen(true)
                logger.d("NativeOptions: disableFullScreen = true")
            }
        }

        (localExtras[KEY_START_VIDEO_UNMUTED] as? Boolean)?.let {
            if (it) {
                builder.setUnMuteVolume(true)
                logger.d("NativeOptions: unMuteVolume = true")
            }
        }

        (localExtras[KEY_VIDEO_MEDIA_CONTROLS_HIDDEN] as? Boolean)?.let {
            if (it) {
                builder.setHideMediaControls(true)
                logger.d("NativeOptions: hideMediaControls = true")
            }
        }

        return builder
    }

    /**
     * Every callback only logs, and none of them is forwarded to the CloudX listener.
     */
    private fun createMediaViewListener(placementId: String): MediaViewListener {
        return object : MediaViewListener {
            override fun onPlay(mediaView: MediaView) {
                logger.d("MediaView video play for $placementId")
            }

            override fun onPause(mediaView: MediaView) {
                logger.d("MediaView video pause for $placementId")
            }

            override fun onComplete(mediaView: MediaView) {
                logger.d("MediaView video complete for $placementId")
            }

            override fun onVolumeChange(mediaView: MediaView, volume: Float) {
                logger.d("MediaView volume change for $placementId: $volume")
            }

            override fun onEnterFullscreen(mediaView: MediaView) {
                logger.d("MediaView enter fullscreen for $placementId")
            }

            override fun onExitFullscreen(mediaView: MediaView) {
                logger.d("MediaView exit fullscreen for $placementId")
            }

            override fun onFullscreenBackground(mediaView: MediaView) {
                logger.d("MediaView fullscreen background for $placementId")
            }

            override fun onFullscreenForeground(mediaView: MediaView) {
                logger.d("MediaView fullscreen foreground for $placementId")
            }
        }
    }

    companion object {
        /**
         * Converted to pixels in load using the display density. For example, a density of 2.75
         * gives 110 px, and a density of 1.5 gives 60 px after toInt truncation.
         */
        private const val PRELOADED_ICON_SIZE_DP = 40

        /**
         * Native option keys.
         */
        private const val KEY_VIDEO_FULLSCREEN_DISABLED = "video_disable_fullscreen"
        private const val KEY_START_VIDEO_UNMUTED = "video_start_unmuted"
        private const val KEY_VIDEO_MEDIA_CONTROLS_HIDDEN = "video_hide_media_controls"

        // Fails if the Meta SDK lacks the AdChoices close listener or native options classes
        private fun verifyClassesAvailable(): Result<Class<*>> = runCatching {
            Class.forName("com.facebook.ads.AdClosedListener")
            Class.forName("com.facebook.ads.NativeAd\$NativeOptions")
        }
    }

    /**
     * Each load creates a fresh listener that captures its placement ID for log messages, while it
     * reads nativeAd, listener and closedFired from the adapter itself.
     */
    private fun createAdListener(
        metaPlacementID: String,
    ): NativeAdListener {
        return object : NativeAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {
                logger.e("Native ad error for Meta placement $metaPlacementID: ${adError?.errorMessage} (${adError?.errorCode})")
                // Once destroy has nulled listener, errors are only logged.
                listener?.onAdError(adError.toCloudXError())
            }

            override fun onAdLoaded(ad: Ad?) {
                logger.d("Native ad loaded for Meta placement: $metaPlacementID")

                // The ad is taken from the adapter field rather than the callback's ad parameter,
                // so the wrapper always gets the typed NativeAd created in load.
                val nativeAdInstance = nativeAd
                if (nativeAdInstance == null) {
                    listener?.onAdError(
                        CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError(
                            "Native ad reference lost after load"
                        )
                    )
                    return
                }

                // Create MediaView for ad content
                val mediaView = MediaView(context).apply {
                    setListener(createMediaViewListener(metaPlacementID))
                }

                // Create AdOptionsView for the AdChoices UI, wire its opt-out
                // callback so we can report onAdClosed once the user finishes
                // the opt-out flow. Dedupe in case the callback fires more than once.
                val adOptionsView = AdOptionsView(context, nativeAdInstance, null).apply {
                    setOnAdClosedListener {
                        // A repeated close callback returns here, so the CloudX listener sees only
                        // one onAdClosed.
                        if (closedFired) return@setOnAdClosedListener
                        closedFired = true
                        logger.i("User completed AdChoices opt-out (reported/hid the ad)")
                        listener?.onAdClosed()
                    }
                }

                // Create CloudX wrapper
                val cloudXNativeAd = MetaCloudXNativeAd(
                    metaNativeAd = nativeAdInstance,
                    metaMediaView = mediaView,
                    metaAdOptionsView = adOptionsView,
                    logger = logger
                )

                // The wrapper is created on every successful load callback, and the MediaView and
                // AdOptionsView are created here rather than in load.
                listener?.onNativeAdLoaded(cloudXNativeAd)
            }

            override fun onAdClicked(ad: Ad?) {
                logger.d("Native ad clicked for Meta placement: $metaPlacementID")
                // Clicks and impressions are forwarded without deduplication; they are passed on
                // exactly as Meta reports them.
                listener?.onAdClicked()
            }

            override fun onLoggingImpression(ad: Ad?) {
                logger.d("Native ad impression for Meta placement: $metaPlacementID")
                listener?.onAdImpression()
            }

            /**
             * Only logged, because onAdLoaded is what signals that the ad is ready.
             */
            override fun onMediaDownloaded(ad: Ad?) {
                logger.d("Native ad media downloaded for Meta placement: $metaPlacementID")
            }
        }
    }
}
