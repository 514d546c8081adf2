package io.cloudx.adapter.digitalturbine

import io.cloudx.sdk.adapter.CloudXAdapterMetadataProvider

/**
 * Version data CloudX reads for this adapter; the versions are DigitalTurbineMetadataProvider's.
 */
internal object MetadataProvider : CloudXAdapterMetadataProvider() {
    override val adapterVersion = AdapterVersion
    override val networkSdkVersion = DigitalTurbineSdkVersion
    override val minimumSdkVersion = "4.0.0"
    /**
     * Integer form of minimumSdkVersion; 4.0.0 maps to 4000000.
     */
    override val minimumSdkVersionCode = 4000000
    override val adapterApiVersion = 1
}
