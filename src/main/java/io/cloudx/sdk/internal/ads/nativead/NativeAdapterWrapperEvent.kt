/*
 * Lists the events a native adapter wrapper can emit: a load with the ad and optional extras, an
 * error, an impression with optional extras, and payload-free click, close and expiry signals.
 */
package io.cloudx.sdk.internal.ads.nativead

import android.os.Bundle
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXNativeAd

internal sealed class NativeAdapterWrapperEvent {
    data class NativeAdLoaded(val nativeAd: CloudXNativeAd, val extraInfo: Bundle?) :
        NativeAdapterWrapperEvent()

    data class Error(val error: CloudXError) : NativeAdapterWrapperEvent()
    data class Impression(val extraInfo: Bundle?) : NativeAdapterWrapperEvent()
    object Click : NativeAdapterWrapperEvent()
    object Closed : NativeAdapterWrapperEvent()
    object Expired : NativeAdapterWrapperEvent()
}
