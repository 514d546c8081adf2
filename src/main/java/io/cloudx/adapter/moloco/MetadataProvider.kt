/*
 * Declares the adapter's version strings and minimum SDK version requirements for the CloudX
 * metadata provider base.
 */
package io.cloudx.adapter.moloco

import io.cloudx.sdk.adapter.CloudXAdapterMetadataProvider

object MetadataProvider : CloudXAdapterMetadataProvider() {
    override val adapterVersion = "4.8.0.0"
    override val networkSdkVersion = "4.8.0"
    override val minimumSdkVersion = "4.1.0"
    override val minimumSdkVersionCode = 4001000
    override val adapterApiVersion = 1
}
