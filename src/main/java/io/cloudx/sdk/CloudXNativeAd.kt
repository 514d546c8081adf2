package io.cloudx.sdk

import android.view.View
import android.view.ViewGroup

/**
 * A native ad's assets, as a network adapter delivers them.
 */
interface CloudXNativeAd {
    val title: String?
    val advertiser: String?
    val body: String?
    val callToAction: String?
    val icon: CloudXNativeAdImage?
    val mainImage: CloudXNativeAdImage?
    val starRating: Double?
    val mediaView: View?
    val optionsView: View?
    val mediaContentAspectRatio: Float
    val isExpired: Boolean
    val isVideoContent: Boolean get() = false
    val videoDuration: Double get() = 0.0

    /**
     * Registers the views that take clicks; false when the network could not.
     */
    fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean
}
