/*
 * Reports fixed version data: the adapter and Vungle SDK version strings, the minimum SDK version
 * as name and code, and the adapter API level.
 */
package io.cloudx.adapter.vungle

import io.cloudx.sdk.adapter.CloudXAdapterMetadataProvider

internal object MetadataProvider : CloudXAdapterMetadataProvider() {
    override val adapterVersion get() = "7.6.3.0"

    override val networkSdkVersion get() = "7.6.3"

    override val minimumSdkVersion get() = "4.0.0"

    override val minimumSdkVersionCode get() = 4000000

    override val adapterApiVersion get() = 1
}
