package io.cloudx.sdk.internal.ads.nativead

import io.cloudx.sdk.CloudXNativeAdViewBinder
import io.cloudx.sdk.R

/**
 * The binders of a native ad shown in a banner's place: a compact row for the standard size,
 * a larger card for MREC.
 */
internal object NativeInBannerBinders {
    fun compact(): CloudXNativeAdViewBinder = binder(R.layout.cloudx_native_in_banner_compact)

    fun mrec(): CloudXNativeAdViewBinder = binder(R.layout.cloudx_native_in_banner_mrec)

    private fun binder(layout: Int) = CloudXNativeAdViewBinder(
        layoutResourceId = layout,
        titleTextViewId = R.id.cloudx_nib_title,
        bodyTextViewId = R.id.cloudx_nib_body,
        callToActionButtonId = R.id.cloudx_nib_cta,
        iconImageViewId = R.id.cloudx_nib_icon,
        mediaContentViewGroupId = R.id.cloudx_nib_media,
        optionsContentViewGroupId = R.id.cloudx_nib_options,
    )
}
