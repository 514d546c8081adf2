/*
 * Builds a native ad adapter from the parameters of one bid.
 */
package io.cloudx.sdk.adapter

abstract class CloudXNativeAdAdapterFactory {
    abstract fun create(params: CloudXNativeAdAdapterParams): CloudXNativeAdAdapter
}
