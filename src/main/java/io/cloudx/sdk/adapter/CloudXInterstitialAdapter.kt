/*
 * Contract for an interstitial adapter: load, check readiness, show from an activity, destroy.
 */
package io.cloudx.sdk.adapter

abstract class CloudXInterstitialAdapter {
    abstract fun load(params: CloudXAdapterLoadParams)
    abstract fun show(params: CloudXAdapterShowParams)
    abstract fun isAdReady(): Boolean
    abstract fun destroy()
}
