/*
 * Maps CloudX's interstitial params onto DigitalTurbineInterstitialAdapter, passing the context,
 * server extras, bid markup adm, listener and logger in the order its constructor takes them.
 */
package io.cloudx.adapter.digitalturbine

import io.cloudx.sdk.adapter.CloudXInterstitialAdapter
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterFactory
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterParams

/**
 * Stateless factory; each call builds a fresh adapter from the given params.
 */
internal object InterstitialFactory : CloudXInterstitialAdapterFactory() {
    override fun create(params: CloudXInterstitialAdapterParams): CloudXInterstitialAdapter =
        DigitalTurbineInterstitialAdapter(
            params.context,
            params.serverExtras,
            params.adm,
            params.listener,
            params.logger
        )
}
