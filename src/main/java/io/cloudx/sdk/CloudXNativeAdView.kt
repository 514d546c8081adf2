/*
 * Inflates a publisher layout and finds its native ad asset views through the ids in a
 * CloudXNativeAdViewBinder. The init block inflates the layout, adds it as a child and then
 * resolves every asset reference through resolveAs. That helper skips any id of 0 and drops a view
 * of the wrong type. The getters expose these references, and any of them may be null.
 * prepareForReuse clears the assets' content but keeps the bindings, so the same view can be
 * filled again.
 */
package io.cloudx.sdk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class CloudXNativeAdView(context: Context, private val binder: CloudXNativeAdViewBinder) : FrameLayout(context) {

    /**
     * An asset field stays null when its binder id is 0, no view with that id exists or the found
     * view has a different type.
     */
    private var titleView: TextView? = null
    private var bodyView: TextView? = null
    private var callToActionView: View? = null
    private var iconView: ImageView? = null
    private var mediaContentViewGroup: ViewGroup? = null
    private var optionsContentViewGroup: ViewGroup? = null
    private var advertiserView: TextView? = null
    private var starRatingContentViewGroup: ViewGroup? = null
    private var mainView: View? = null

    init {
        // Inflated with attachToRoot set to false and then added explicitly, so the layout root
        // becomes this frame's only child during construction.
        val view =
            LayoutInflater.from(context).inflate(binder.layoutResourceId, this, false).also {
                addView(it)
            }
        mainView = view
        // Lookups run against the inflated root after it has been added, so only views inside the
        // publisher layout can be bound.
        resolveViews(view)
    }

    /**
     * Clears the content from a previous ad but leaves every reference bound, so a later render
     * can fill the same views again.
     */
    fun prepareForReuse() {
        titleView?.text = null
        bodyView?.text = null
        advertiserView?.text = null
        iconView?.setImageDrawable(null)
        val btn = callToActionView
        // The call-to-action may be any View, so its text is cleared only when it is a TextView,
        // which includes a Button.
        if (btn is TextView) {
            btn.text = null
        }
        // Ad-supplied children are removed from the containers, and the containers themselves stay
        // in place.
        mediaContentViewGroup?.removeAllViews()
        optionsContentViewGroup?.removeAllViews()
        starRatingContentViewGroup?.removeAllViews()
    }

    fun getMainView(): View? = mainView

    /**The native ad title.*/
    fun getTitleView(): TextView? = titleView

    /**The asset for the native ad body.*/
    fun getBodyView(): TextView? = bodyView

    fun getCallToActionView(): View? = callToActionView

    /**The asset for the native ad app icon.*/
    fun getIconView(): ImageView? = iconView

    fun getMediaContentViewGroup(): ViewGroup? = mediaContentViewGroup

    fun getOptionsContentViewGroup(): ViewGroup? = optionsContentViewGroup

    /**The asset for the native ad advertiser field.*/
    fun getAdvertiserView(): TextView? = advertiserView

    fun getStarRatingContentViewGroup(): ViewGroup? = starRatingContentViewGroup

    // Each view is only assigned when the binder id is set and the found view has the expected type.
    private fun resolveViews(root: View) {
        resolveAs<TextView>(binder.titleTextViewId, root)?.let { titleView = it }
        resolveAs<TextView>(binder.bodyTextViewId, root)?.let { bodyView = it }
        resolveAs<View>(binder.callToActionButtonId, root)?.let {
            callToActionView = it
        }
        resolveAs<ImageView>(binder.iconImageViewId,root)?.let { iconView = it }
        resolveAs<ViewGroup>(binder.mediaContentViewGroupId,root)?.let {
            mediaContentViewGroup = it
        }
        resolveAs<ViewGroup>(binder.optionsContentViewGroupId,root)?.let {
            optionsContentViewGroup = it
        }
        resolveAs<TextView>(binder.advertiserTextViewId,root)?.let {
            advertiserView = it
        }
        resolveAs<ViewGroup>(binder.starRatingContentViewGroupId,root)?.let {
            starRatingContentViewGroup = it
        }
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : View> resolveAs(id: Int, root: View): T? {
        // An id of 0 counts as unset, and the method returns null without searching.
        if (id == 0)
            return null
        // The safe cast returns null on a type mismatch. For example, a title id that points to an
        // ImageView leaves titleView null and does not throw.
        return root.findViewById<View>(id) as? T
    }
}
