/*
 * Extends the adapter wrapper contract with a stream of native ad events and a nullable loaded ad.
 */
package io.cloudx.sdk.internal.ads.nativead

import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.internal.ads.CXAdapterWrapper
import kotlinx.coroutines.flow.Flow

internal interface NativeAdapterWrapper : CXAdapterWrapper {
    val event: Flow<NativeAdapterWrapperEvent>
    val loadedNativeAd: CloudXNativeAd?
}
