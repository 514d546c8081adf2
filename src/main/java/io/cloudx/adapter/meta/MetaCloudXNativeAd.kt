/*
 * Adapts a loaded Meta NativeAd and its MediaView and AdOptionsView to the CloudX native ad
 * interface. Text fields and expiry are read live from the NativeAd on each access. Media size,
 * video state and duration come from the MediaView. prepareForInteraction registers the container,
 * media view and clickable views with Meta.
 */
package io.cloudx.adapter.meta

import android.view.View
import android.view.ViewGroup

import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.CloudXNativeAdImage

/**
 * Meta (Facebook) CloudXNativeAd implementation
 * Wraps Facebook NativeAd, MediaView, and AdOptionsView
 */
class MetaCloudXNativeAd(
    private val metaNativeAd: NativeAd,
    private val metaMediaView: MediaView,
    private val metaAdOptionsView: AdOptionsView,
    private val logger: CloudXLogger,
) : CloudXNativeAd {

    override val title: String
        get() = metaNativeAd.adHeadline

    override val advertiser: String
        get() = metaNativeAd.advertiserName

    override val body: String
        get() = metaNativeAd.adBodyText

    override val callToAction: String
        get() = metaNativeAd.adCallToAction

    /**
     * No separate main image is exposed; media is shown through mediaView instead.
     */
    override val mainImage: CloudXNativeAdImage? = null
    /**
     * This is null unless Meta has a preloaded icon drawable.
     */
    override val icon: CloudXNativeAdImage?
        get() = metaNativeAd.preloadedIconViewDrawable?.run {
            CloudXNativeAdImage(drawable = this)
        }

    override val starRating: Double? = null

    /** Width-to-height ratio of the media, or 0 when the height is unknown */
    override val mediaContentAspectRatio: Float
        get() {
            val mediaHeight = metaMediaView.mediaHeight
            // Guards against division by zero. For example, 1200 wide by 628 high gives about
            // 1.91.
            if (mediaHeight <= 0) return 0f
            return metaMediaView.mediaWidth.toFloat() / mediaHeight
        }

    override val isVideoContent: Boolean
        get() = metaMediaView.isVideoContent

    /** Video duration in seconds */
    override val videoDuration: Double
        get() {
            val durationMs = metaMediaView.videoDuration
            // Meta reports milliseconds, so 15000 becomes 15.0, and zero or a negative value
            // becomes 0.0.
            return if (durationMs > 0) durationMs / 1000.0 else 0.0
        }

    /** The Meta media view with loaded media */
    override val mediaView: View
        get() = metaMediaView

    override val optionsView: View
        get() = metaAdOptionsView

    override val isExpired: Boolean
        get() = metaNativeAd.isAdInvalidated

    override fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean {
        return try {
            // Any exception is logged and turned into false instead of reaching the caller.
            metaNativeAd.registerViewForInteraction(container, metaMediaView, clickableViews)
            true
        } catch (e: Exception) {
            logger.e("prepareForInteraction failed", e)
            false
        }
    }
}
