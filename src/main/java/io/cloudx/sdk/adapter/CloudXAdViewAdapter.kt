/*
 * Contract for a banner or MREC adapter: load an ad, and destroy it to release it.
 */
package io.cloudx.sdk.adapter

abstract class CloudXAdViewAdapter {
    abstract fun load(params: CloudXAdapterLoadParams)
    abstract fun destroy()
}
