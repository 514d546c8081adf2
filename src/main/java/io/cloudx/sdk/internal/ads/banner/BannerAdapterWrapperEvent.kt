/*
 * Closed set of events a banner adapter wrapper emits: singleton objects for load, collapse,
 * expand, show, hide, click and impression, plus Error carrying a CloudXError.
 */
package io.cloudx.sdk.internal.ads.banner

import io.cloudx.sdk.CloudXError

internal sealed class BannerAdapterWrapperEvent {
    object Load : BannerAdapterWrapperEvent()
    object Collapsed : BannerAdapterWrapperEvent()
    object Expanded : BannerAdapterWrapperEvent()
    object Show : BannerAdapterWrapperEvent()
    object Hide : BannerAdapterWrapperEvent()
    object Click : BannerAdapterWrapperEvent()
    object Impression : BannerAdapterWrapperEvent()
    data class Error(val error: CloudXError) : BannerAdapterWrapperEvent()
}
