/*
 * Declares fixed version values: the adapter's version, the targeted InMobi SDK, the minimum host
 * SDK (as a string and a code) and the adapter API level.
 */
package io.cloudx.adapter.inmobi

import io.cloudx.sdk.adapter.CloudXAdapterMetadataProvider

object MetadataProvider : CloudXAdapterMetadataProvider() {
    override val adapterVersion: String = "11.3.0.0"
    override val networkSdkVersion: String = "11.3.0"

    override val minimumSdkVersion: String = "4.0.0"
    override val minimumSdkVersionCode: Int = 4000000

    override val adapterApiVersion: Int = 1
}
