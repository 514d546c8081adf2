/*
 * Wraps a native ad adapter so that it can be served through the banner adapter contract. load
 * turns the banner params into native params, creates the native adapter from the factory and
 * starts its load. A bridge listener then turns each native callback into a banner callback, run
 * on the main thread. When an ad loads, a binder picked by size builds a CloudXNativeAdView and
 * the ad's assets are copied into it. The view is reported as loaded only if registering for
 * interaction succeeds. destroy releases the adapter kept from load.
 */
package io.cloudx.sdk.internal.ads.banner

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXNativeAd
import io.cloudx.sdk.CloudXNativeAdView
import io.cloudx.sdk.CloudXNativeAdViewBinder
import io.cloudx.sdk.adapter.CloudXAdViewAdapter
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdViewAdapterParams
import io.cloudx.sdk.adapter.CloudXAdViewSize
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXNativeAdAdapter
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterFactory
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterListener
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterParams
import io.cloudx.sdk.internal.adapter.AdapterParamsFactory
import io.cloudx.sdk.internal.ads.nativead.NativeImageAssetBinder
import io.cloudx.sdk.internal.ads.nativead.NativeInBannerBinders
import io.cloudx.sdk.toCloudXError

/**
 * Bridges the banner `CloudXAdViewAdapter` interface (MREC/Banner) to a `CloudXNativeAdAdapter`.
 *
 * This bridge hosts a native adapter inside a [CloudXNativeAdView] whose binder is chosen
 * by the AdView size, then surfaces it through the banner's `CloudXAdViewAdapterListener`.
 */
internal class NativeBannerBridge(
    private val adViewParams: CloudXAdViewAdapterParams,
    private val nativeFactory: CloudXNativeAdAdapterFactory,
) : CloudXAdViewAdapter() {

    /**
     * Set once load has started the adapter, and cleared by destroy.
     */
    private var nativeAdapter: CloudXNativeAdAdapter? = null

    /**
     * Lazy, so the Handler is built only when a callback first arrives off the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun load(adapterLoadParams: CloudXAdapterLoadParams) {
        val bannerListener: CloudXAdViewAdapterListener = adViewParams.listener
        val bridgeListener = object : CloudXNativeAdAdapterListener {
            override fun onNativeAdLoaded(nativeAd: CloudXNativeAd, extraInfo: Bundle?) {
                runOnMain {
                    val binder = selectBinder(adViewParams.adViewSize)
                    val adView = CloudXNativeAdView(adViewParams.context, binder)
                    populateAssets(adView, nativeAd)
                    // Title, body, call-to-action and icon are the clickable views, and
                    // listOfNotNull drops any that the chosen layout lacks. The advertiser and
                    // media views are not included.
                    val registerOk = nativeAd.prepareForInteraction(
                        clickableViews = listOfNotNull(adView.getTitleView(), adView.getBodyView(), adView.getCallToActionView(), adView.getIconView()),
                        container = adView,
                    )
                    // When registration fails, the banner gets ADAPTER_INTERNAL_ERROR instead of a
                    // loaded view.
                    if (registerOk) {
                        bannerListener.onAdLoaded(adView, extraInfo)
                    } else {
                        adViewParams.logger.e("Native ad failed to register for interaction")
                        bannerListener.onAdError(CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError("Native ad failed to register for interaction"))
                    }
                }
            }

            // Expiry has no banner counterpart, so it reaches the banner as an
            // ADAPTER_INTERNAL_ERROR.
            override fun onAdExpired(extraInfo: Bundle?) {
                runOnMain { bannerListener.onAdError(CloudXErrorCode.ADAPTER_INTERNAL_ERROR.toCloudXError("Native ad expired"), extraInfo) }
            }

            override fun onAdError(error: CloudXError, extraInfo: Bundle?) {
                runOnMain { bannerListener.onAdError(error, extraInfo) }
            }

            // A single native impression fires both banner events, with displayed first.
            override fun onAdImpression(extraInfo: Bundle?) {
                runOnMain {
                    bannerListener.onAdDisplayed(extraInfo)
                    bannerListener.onAdImpression(extraInfo)
                }
            }

            override fun onAdClicked(extraInfo: Bundle?) {
                runOnMain { bannerListener.onAdClicked(extraInfo) }
            }

            // A native close is reported as the banner's hidden event.
            override fun onAdClosed(extraInfo: Bundle?) {
                runOnMain { bannerListener.onAdHidden(extraInfo) }
            }
        }

        val nativeParams = buildNativeParams(bridgeListener)
        val adapter = nativeFactory.create(nativeParams)
        adapter.load(adapterLoadParams)
        // Assigned after load is called, so any callback fired synchronously inside load runs
        // before this field is set.
        nativeAdapter = adapter
    }

    private fun buildNativeParams(listener: CloudXNativeAdAdapterListener): CloudXNativeAdAdapterParams {
        // Copies the bundle, so the flag added below does not change the caller's server extras.
        val servers = Bundle(adViewParams.serverExtras)
        // Only the Standard size is flagged as a native banner, and other sizes get no flag.
        if (adViewParams.adViewSize == CloudXAdViewSize.Standard) {
            servers.putBoolean(KEY_IS_NATIVE_BANNER, true)
        }
        // Map plus lets the size's w and h replace any caller values stored under these two keys.
        val extras = adViewParams.localExtras + mapOf(
            KEY_CONTAINER_TARGET_WIDTH to adViewParams.adViewSize.w,
            KEY_CONTAINER_TARGET_HEIGHT to adViewParams.adViewSize.h
        )
        return AdapterParamsFactory.createNativeParams(
            context = adViewParams.context,
            adUnitId = adViewParams.adUnitId,
            adm = adViewParams.adm,
            serverExtras = servers,
            localExtras = extras,
            listener = listener,
            component = "NativeInBannerBridge",
        )
    }

    private fun populateAssets(view: CloudXNativeAdView, ad: CloudXNativeAd) {
        view.getTitleView()?.text = ad.title
        view.getBodyView()?.text = ad.body
        view.getAdvertiserView()?.text = ad.advertiser
        (view.getCallToActionView() as? TextView)?.text = ad.callToAction
        // When bind reports failure, the icon view is hidden.
        if (!NativeImageAssetBinder.bind(view.getIconView(), ad.icon)) {
            view.getIconView()?.visibility = View.GONE
        }
        // The media and options views come from the ad itself, so they are moved into the layout's
        // containers.
        ad.mediaView?.let { reparent(it, view.getMediaContentViewGroup()) }
        ad.optionsView?.let { reparent(it, view.getOptionsContentViewGroup()) }
    }

    private fun reparent(child: View, target: ViewGroup?) {
        // With no target container, the child stays where it is.
        if (target == null) return
        (child.parent as? ViewGroup)?.removeView(child)
        // The child is first detached from its old parent because a view can have only one parent.
        // The target is then emptied so that this child is its only content.
        target.removeAllViews()
        target.addView(child)
    }

    /**
     * Standard uses the compact layout, and every other size, MREC included, uses the MREC layout.
     */
    internal fun selectBinder(size: CloudXAdViewSize): CloudXNativeAdViewBinder = when (size) {
        CloudXAdViewSize.Standard -> NativeInBannerBinders.compact()
        else -> NativeInBannerBinders.mrec()
    }

    private fun runOnMain(block: () -> Unit) {
        // Runs inline when already on the main thread; otherwise the block is posted to the main
        // queue.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
    }

    /**
     * A repeat call, or a call before load, does nothing because the reference is null.
     */
    override fun destroy() {
        nativeAdapter?.destroy()
        nativeAdapter = null
    }

    /**
     * Key names shared with the native adapter through the server and local extras.
     */
    internal companion object {
        const val KEY_IS_NATIVE_BANNER: String = "is_native_banner"
        const val KEY_CONTAINER_TARGET_WIDTH: String = "cloudx_container_target_width"
        const val KEY_CONTAINER_TARGET_HEIGHT: String = "cloudx_container_target_height"
    }
}
