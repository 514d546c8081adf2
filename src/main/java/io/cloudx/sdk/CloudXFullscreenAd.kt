/*
 * Declares a fullscreen ad that is typed by its listener kind. It is loaded, reports readiness
 * through isAdReady and is shown on an Activity.
 */
package io.cloudx.sdk

import android.app.Activity
import org.json.JSONException

interface CloudXFullscreenAd<T : CloudXFullscreenAdListener> : CloudXDestroyable {

    var listener: T?
    var revenueListener: CloudXAdRevenueListener?
    val isAdReady: Boolean

    fun load()

    /**
     * The shorter show overloads pass null for any placement or custom data they omit.
     */
    fun show(activity: Activity) = show(activity, null, null)

    fun show(activity: Activity, placement: String?) = show(activity, placement, null)

    fun show(
        activity: Activity,
        placement: String?,
        customData: String?
    )

    @Throws(JSONException::class)
    fun setExtraParameter(key: String, value: Any?)
}
