package io.cloudx.sdk.adapter

import android.os.Bundle
import android.view.View
import io.cloudx.sdk.CloudXError

/**
 * A banner adapter's events; extraInfo may carry network details such as revenue.
 */
interface CloudXAdViewAdapterListener {
    fun onAdLoaded(view: View, extraInfo: Bundle? = null)
    fun onAdDisplayed(extraInfo: Bundle? = null)
    fun onAdHidden(extraInfo: Bundle? = null)
    fun onAdClicked(extraInfo: Bundle? = null)
    fun onAdImpression(extraInfo: Bundle? = null)
    fun onAdExpanded(extraInfo: Bundle? = null)
    fun onAdCollapsed(extraInfo: Bundle? = null)
    fun onAdError(error: CloudXError, extraInfo: Bundle? = null)
}
