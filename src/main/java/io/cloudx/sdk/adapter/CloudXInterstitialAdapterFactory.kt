/*
 * Builds an interstitial adapter from the parameters of one bid.
 */
package io.cloudx.sdk.adapter

abstract class CloudXInterstitialAdapterFactory {
    abstract fun create(params: CloudXInterstitialAdapterParams): CloudXInterstitialAdapter
}
