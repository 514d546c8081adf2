/*
 * Contract for a native ad adapter: load one ad, and destroy it to release it.
 */
package io.cloudx.sdk.adapter

abstract class CloudXNativeAdAdapter {
    abstract fun load(params: CloudXAdapterLoadParams)
    abstract fun destroy()
}
