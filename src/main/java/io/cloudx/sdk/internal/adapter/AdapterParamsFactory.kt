/*
 * Builds the parameter objects that ad network adapters receive for each stage: initialization,
 * bid extras, privacy, loading, showing, and per-format loads for ad views, interstitials,
 * rewarded and native ads. Each method passes its arguments positionally into the matching
 * implementation class, and most also attach a logger made from the caller's component name. Init,
 * bid extras and privacy loggers are scoped by component alone. The four ad-format methods scope
 * the logger by both component and ad unit ID. The object holds no state, so its methods can be
 * called in any order.
 */
package io.cloudx.sdk.internal.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.CloudXReward
import io.cloudx.sdk.adapter.CloudXAdViewAdapterListener
import io.cloudx.sdk.adapter.CloudXAdViewAdapterParams
import io.cloudx.sdk.adapter.CloudXAdViewSize
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasListener
import io.cloudx.sdk.adapter.CloudXAdapterBidExtrasParams
import io.cloudx.sdk.adapter.CloudXAdapterInitListener
import io.cloudx.sdk.adapter.CloudXAdapterInitParams
import io.cloudx.sdk.adapter.CloudXAdapterLoadParams
import io.cloudx.sdk.adapter.CloudXAdapterPrivacyParams
import io.cloudx.sdk.adapter.CloudXAdapterPrivacySettings
import io.cloudx.sdk.adapter.CloudXAdapterShowParams
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterListener
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterParams
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterListener
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterParams
import io.cloudx.sdk.adapter.CloudXRewardedAdapterListener
import io.cloudx.sdk.adapter.CloudXRewardedAdapterParams
import io.cloudx.sdk.internal.CXLogger

/**
 * Creates the internal concrete implementations for all *Params* objects sent to adapters.
 */
internal object AdapterParamsFactory {

    /**
     * serverExtras and testMode pass through unchanged, and the logger comes from component only.
     */
    fun createInitParams(
        context: Context,
        serverExtras: Bundle,
        testMode: Boolean,
        listener: CloudXAdapterInitListener,
        component: String,
    ): CloudXAdapterInitParams = InitParamsImpl(
        context, serverExtras, testMode, listener, CXLogger.forComponent(component)
    )

    /**
     * adUnitId and adFormat go into the params, but the logger is still scoped only by component,
     * unlike the ad-format methods below.
     */
    fun createBidExtrasParams(
        context: Context,
        adUnitId: String,
        adFormat: CloudXAdFormat,
        serverExtras: Bundle,
        listener: CloudXAdapterBidExtrasListener,
        component: String,
    ): CloudXAdapterBidExtrasParams = BidExtrasParamsImpl(
        context, adUnitId, adFormat, serverExtras, listener, CXLogger.forComponent(component)
    )

    /**
     * No listener is involved; only context, the privacy settings and a component logger are
     * wrapped.
     */
    fun createPrivacyParams(
        context: Context,
        settings: CloudXAdapterPrivacySettings,
        component: String,
    ): CloudXAdapterPrivacyParams = PrivacyParamsImpl(
        context, settings, CXLogger.forComponent(component)
    )

    /**
     * Only ad view params carry adViewSize, and the logger is built from both component and
     * adUnitId.
     */
    fun createAdViewParams(
        context: Context,
        adUnitId: String,
        adm: String,
        serverExtras: Bundle,
        localExtras: Map<String, Any?>,
        adViewSize: CloudXAdViewSize,
        listener: CloudXAdViewAdapterListener,
        component: String,
    ): CloudXAdViewAdapterParams = AdViewParamsImpl(
        context, adUnitId, adm, serverExtras, localExtras, adViewSize, listener,
        CXLogger.forAdUnit(component, adUnitId)
    )

    fun createInterstitialParams(
        context: Context,
        adUnitId: String,
        adm: String,
        serverExtras: Bundle,
        localExtras: Map<String, Any?>,
        listener: CloudXInterstitialAdapterListener,
        component: String,
    ): CloudXInterstitialAdapterParams = InterstitialParamsImpl(
        context, adUnitId, adm, serverExtras, localExtras, listener,
        CXLogger.forAdUnit(component, adUnitId)
    )

    /**
     * reward sits between localExtras and listener, and the constructor call must keep that same
     * positional order.
     */
    fun createRewardedParams(
        context: Context,
        adUnitId: String,
        adm: String,
        serverExtras: Bundle,
        localExtras: Map<String, Any?>,
        reward: CloudXReward,
        listener: CloudXRewardedAdapterListener,
        component: String,
    ): CloudXRewardedAdapterParams = RewardedParamsImpl(
        context, adUnitId, adm, serverExtras, localExtras, reward, listener,
        CXLogger.forAdUnit(component, adUnitId)
    )

    /**
     * Takes no arguments and returns LoadParamsImpl as it is, while every other method here
     * constructs a new instance per call.
     */
    fun createLoadParams(): CloudXAdapterLoadParams = LoadParamsImpl

    /**
     * Wraps only the Activity, with no logger or listener attached.
     */
    fun createShowParams(activity: Activity): CloudXAdapterShowParams = ShowParamsImpl(activity)

    /**
     * Same shape as createInterstitialParams, differing only in the listener type and the
     * implementation class.
     */
    fun createNativeParams(
        context: Context,
        adUnitId: String,
        adm: String,
        serverExtras: Bundle,
        localExtras: Map<String, Any?>,
        listener: CloudXNativeAdAdapterListener,
        component: String,
    ): CloudXNativeAdAdapterParams = NativeParamsImpl(
        context, adUnitId, adm, serverExtras, localExtras, listener,
        CXLogger.forAdUnit(component, adUnitId)
    )
}
