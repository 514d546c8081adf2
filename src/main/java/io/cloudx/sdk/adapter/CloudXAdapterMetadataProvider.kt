package io.cloudx.sdk.adapter

/**
 * What an adapter declares about itself; the SDK skips an adapter whose API version differs from
 * its own or that needs a newer SDK.
 */
abstract class CloudXAdapterMetadataProvider {
    abstract val adapterVersion: String
    abstract val networkSdkVersion: String
    abstract val minimumSdkVersion: String
    abstract val minimumSdkVersionCode: Int
    abstract val adapterApiVersion: Int
}
