package io.cloudx.sdk.internal.ads.fullscreen

import android.app.Activity
import io.cloudx.sdk.internal.ads.CXAdapterWrapper
import kotlinx.coroutines.flow.SharedFlow

/**
 * A wrapper of an interstitial or rewarded adapter: its events of type [E], readiness and show.
 */
internal interface FullscreenAdAdapterWrapper<E> : CXAdapterWrapper {
    val event: SharedFlow<E>

    fun isAdReady(): Boolean

    fun show(activity: Activity, placement: String?, customData: String?)
}
