/*
 * Builds a Unity Ads interstitial adapter for the CloudX SDK by passing the request's server
 * extras, ad markup, listener and logger into a new UnityAdsInterstitialAdapter.
 */
package io.cloudx.adapter.unityads

import androidx.annotation.Keep
import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterFactory
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterParams

/**
 * Factory for creating Unity Ads interstitial adapter instances.
 */
@Keep
object InterstitialFactory : CloudXInterstitialAdapterFactory() {
    /**
     * Unlike banners, no size is passed; each call creates a separate adapter and the factory
     * keeps no state.
     */
    override fun create(params: CloudXInterstitialAdapterParams): CloudXInterstitialAdapter =
        UnityAdsInterstitialAdapter(
            serverExtras = params.serverExtras,
            adm = params.adm,
            listener = params.listener,
            logger = params.logger
        )
}
