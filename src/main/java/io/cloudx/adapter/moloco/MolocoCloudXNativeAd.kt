/*
 * Presents a Moloco native ad and its assets through the CloudX native ad interface. The text,
 * rating and image getters read the assets on every access. Icon and main image become
 * CloudXNativeAdImage only when their URI is non-null. prepareForInteraction routes taps on the
 * given views to Moloco's click handler and records the impression.
 */
package io.cloudx.adapter.moloco

import android.view.View
import android.view.ViewGroup
import com.moloco.sdk.publisher.NativeAd
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.CloudXNativeAdImage

internal class MolocoCloudXNativeAd(
    private val molocoNativeAd: NativeAd,
    private val assets: NativeAd.Assets,
    private val logger: CloudXLogger,
) : CloudXNativeAd {

    private var expired = false
    private var aspectRatio = 0f

    override val title: String? get() = assets.title
    override val advertiser: String? get() = assets.sponsorText
    override val body: String? get() = assets.description
    override val callToAction: String? get() = assets.callToActionText
    /**
     * The numeric rating is widened to Double, and stays null when the ad has no rating.
     */
    override val starRating: Double? get() = assets.rating?.toDouble()

    override val icon: CloudXNativeAdImage?
        get() = assets.iconUri?.let { CloudXNativeAdImage(uri = it) }

    override val mainImage: CloudXNativeAdImage?
        get() = assets.mainImageUri?.let { CloudXNativeAdImage(uri = it) }

    override val mediaView: View? get() = assets.mediaView
    /**
     * Always null; no options view is provided.
     */
    override val optionsView: View? get() = null
    override val mediaContentAspectRatio: Float get() = aspectRatio

    override val isExpired: Boolean get() = expired

    /**
     * Returns false after logging when anything throws, and click listeners already set on earlier
     * views stay attached.
     */
    override fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean {
        return try {
            clickableViews.forEach { view ->
                view.setOnClickListener { molocoNativeAd.handleGeneralAdClick() }
            }
            // The impression is recorded as soon as interaction is prepared, not when the views
            // become visible.
            molocoNativeAd.handleImpression()
            true
        } catch (e: Exception) {
            logger.e("prepareForInteraction failed", e)
            false
        }
    }
}
