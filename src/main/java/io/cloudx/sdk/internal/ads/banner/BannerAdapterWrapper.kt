/*
 * Adds to the adapter wrapper a shared flow of banner lifecycle events.
 */
package io.cloudx.sdk.internal.ads.banner

import io.cloudx.sdk.internal.ads.CXAdapterWrapper
import kotlinx.coroutines.flow.SharedFlow

internal interface BannerAdapterWrapper : CXAdapterWrapper {
    val event: SharedFlow<BannerAdapterWrapperEvent>
}
