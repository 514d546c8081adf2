/*
 * Declares a banner-style ad that is itself a FrameLayout, so it sits directly in a layout.
 * Subclasses supply loading, targeting data and auto-refresh control.
 */
package io.cloudx.sdk

import android.content.Context
import android.widget.FrameLayout
import org.json.JSONException

abstract class CloudXAdView(context: Context) : FrameLayout(context), CloudXDestroyable {

    abstract var listener: CloudXAdViewListener?
    abstract var revenueListener: CloudXAdRevenueListener?

    public abstract fun load()
    abstract fun setCustomData(customData: String)

    /**
     * Declared to throw JSONException, so callers must be ready to handle it.
     */
    @Throws(JSONException::class)
    abstract fun setExtraParameter(key: String, value: Any)

    abstract fun setPlacement(placement: String)

    abstract fun startAutoRefresh()
    abstract fun stopAutoRefresh()
}
