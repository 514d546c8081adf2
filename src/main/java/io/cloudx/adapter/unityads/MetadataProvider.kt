/*
 * Reports fixed version facts about this Unity Ads adapter to the CloudX SDK through read-only
 * properties backed by private constants.
 */
package io.cloudx.adapter.unityads

import androidx.annotation.Keep
import io.cloudx.sdk.adapter.CloudXAdapterMetadataProvider

@Keep
object MetadataProvider : CloudXAdapterMetadataProvider() {
    /**
     * The same string is committed as adapter_version in Initializer's mediation metadata, so
     * change both together.
     */
    private val adapterVersionValue = "4.16.6.0"
    private val networkSdkVersionValue = "4.16.6"
    private val minimumSdkVersionValue = "4.0.0"
    /**
     * Must describe the same version as minimumSdkVersionValue, so update the two together.
     */
    private val minimumSdkVersionCodeValue = 4000000 // 4.0.0 in version code format
    private val adapterApiVersionValue = 1          // Adapter API version

    override val adapterVersion: String
        get() = adapterVersionValue

    override val networkSdkVersion: String
        get() = networkSdkVersionValue

    override val minimumSdkVersion: String
        get() = minimumSdkVersionValue

    override val minimumSdkVersionCode: Int
        get() = minimumSdkVersionCodeValue

    override val adapterApiVersion: Int
        get() = adapterApiVersionValue
}
