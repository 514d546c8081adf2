package io.cloudx.sdk

/**
 * The layout of a native ad view and the ids of the views in it that show each asset; 0 leaves an
 * asset unbound.
 */
data class CloudXNativeAdViewBinder(
    val layoutResourceId: Int,
    val titleTextViewId: Int = 0,
    val bodyTextViewId: Int = 0,
    val callToActionButtonId: Int = 0,
    val iconImageViewId: Int = 0,
    val mediaContentViewGroupId: Int = 0,
    val optionsContentViewGroupId: Int = 0,
    val advertiserTextViewId: Int = 0,
    val starRatingContentViewGroupId: Int = 0,
)
