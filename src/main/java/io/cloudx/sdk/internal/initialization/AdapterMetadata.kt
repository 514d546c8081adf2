package io.cloudx.sdk.internal.initialization

import io.cloudx.sdk.internal.AdNetwork

/**
 * Declarative metadata published by each adapter module.
 */
internal data class AdapterMetadata(
    val network: AdNetwork,
    val adapterVersion: String,
    val networkSdkVersion: String,
    val minimumSdkVersion: String,
    val minimumSdkVersionCode: Int,
    val adapterApiVersion: Int,
)
