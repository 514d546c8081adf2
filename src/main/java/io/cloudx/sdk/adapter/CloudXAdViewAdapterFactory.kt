/*
 * Builds a banner adapter from the parameters for one load.
 */
package io.cloudx.sdk.adapter

abstract class CloudXAdViewAdapterFactory {
    abstract fun create(params: CloudXAdViewAdapterParams): CloudXAdViewAdapter
}
