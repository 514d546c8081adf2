package io.cloudx.sdk.internal.ads.banner

import android.view.View

/**
 * Where a banner's adapter view goes: the banner view adds it when an ad loads and removes it
 * when the ad is destroyed.
 */
internal interface CXAdViewContainer {
    fun onAdd(view: View)

    fun onRemove(view: View)
}
