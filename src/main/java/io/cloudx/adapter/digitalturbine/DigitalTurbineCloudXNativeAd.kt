package io.cloudx.adapter.digitalturbine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.fyber.inneractive.sdk.external.NativeAdContent

import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.CloudXNativeAdImage

import java.util.concurrent.atomic.AtomicBoolean

/**
 * CloudX-facing wrapper around a Digital Turbine [NativeAdContent]. Most properties delegate to the
 * matching DT accessor on [NativeAdContent] (e.g. `adContent.adTitle`, `adContent.mediaView`).
 *
 * `prepareForInteraction` registers the media view + clickable views with DT's SDK.
 */
internal class DigitalTurbineCloudXNativeAd(
    private val adContent: NativeAdContent,
    private val context: Context,
    private val logger: CloudXLogger,
) : CloudXNativeAd {

    override val title: String? get() = adContent.adTitle
    override val advertiser: String? get() = null
    override val body: String? get() = adContent.adDescription
    override val callToAction: String? get() = adContent.adCallToAction
    override val icon: CloudXNativeAdImage? get() = adContent.appIcon?.let { CloudXNativeAdImage(uri = it) }
    override val mainImage: CloudXNativeAdImage? get() = null
    override val mediaView: View? get() = adContent.mediaView
    /**
     * A missing ratio or a failed conversion gives 0f instead of throwing.
     */
    override val mediaContentAspectRatio: Float get() = runCatching { adContent.mediaAspectRatio?.toFloat() }.getOrNull() ?: 0f
    override val optionsView: View? get() = null
    /**
     * Null when no rating is available or the conversion fails.
     */
    override val starRating: Double? get() = runCatching { adContent.rating?.toDouble() }.getOrNull()
    override val isExpired: Boolean get() = false

    /**
     * Registers [container] as the DT view tree for interaction tracking.
     *
     * The container is tagged as `ROOT` and the media view as `MEDIA_VIEW` before registration. The first
     * [ImageView] among [clickableViews] is passed to DT separately, and all [clickableViews] are registered
     * as clickable. Only the first call registers; later calls are ignored and return `true`.
     */
    override fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean {
        // The compare-and-set wins for exactly one caller, even with concurrent calls, so the
        // views are registered once.
        if (!registeredOnce.compareAndSet(false, true)) {
            logger.w("prepareForInteraction called more than once; ignoring duplicate")
            return true
        }
        return try {
            // Without a media view nothing is registered and false is returned; the once-flag
            // stays set, so later calls still return true.
            val mediaView = adContent.mediaView ?: run {
                logger.e("Cannot prepare interaction: media view is null")
                return false
            }
            container.tag = Constants.ContainerTag
            mediaView.tag = Constants.MediaViewTag
            // Null when no ImageView is present; the whole list is still registered as clickable.
            val dtClickables = clickableViews.filterIsInstance<ImageView>().firstOrNull()
            adContent.registerViewsForInteraction(container, mediaView, dtClickables, clickableViews)
            true
        } catch (e: Exception) {
            logger.e("prepareForInteraction failed", e)
            false
        }
    }

    // Set by the first `prepareForInteraction` call; later calls are ignored.
    private val registeredOnce = AtomicBoolean(false)

    private object Constants {
        const val ContainerTag = "ROOT"
        const val MediaViewTag = "MEDIA_VIEW"
    }
}
