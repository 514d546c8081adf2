/*
 * Builds one AdapterMetadata for each AdNetwork whose adapter module publishes a metadata
 * provider, and does the reflective discovery only once per resolver. The first resolve() call
 * fills the lazy list. For each network, the package prefix is turned into the class name
 * "<prefix>MetadataProvider", which AdapterObjectLoader loads. The provider's values are copied
 * into the record.
 */
package io.cloudx.sdk.internal.initialization

import io.cloudx.sdk.adapter.CloudXAdapterMetadataProvider
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.toAdapterPackagePrefix

/**
 * Resolves published adapter metadata once and caches it. Discovery is delegated to the shared
 * [AdapterObjectLoader].
 */
internal class AdapterMetadataResolver {

    private val logger = CXLogger.forComponent("AdapterMetadataResolver")

    /**
     * Kotlin's default lazy is synchronized, so callers racing on the first resolve() trigger a
     * single discovery. The resulting list is kept for the resolver's lifetime, even when it is
     * empty.
     */
    private val cachedMetadata: List<AdapterMetadata> by lazy { discoverMetadata() }

    fun resolve(): List<AdapterMetadata> = cachedMetadata

    /**
     * Results follow the declaration order of AdNetwork.entries. A network is skipped when it has
     * no prefix, when its class is missing, or when the loaded object is not a
     * CloudXAdapterMetadataProvider.
     */
    private fun discoverMetadata(): List<AdapterMetadata> = AdNetwork.entries.mapNotNull { network ->
        val prefix = network.toAdapterPackagePrefix() ?: return@mapNotNull null
        // No tracker is passed, so failures here are only logged and never sent as telemetry.
        val provider = AdapterObjectLoader.load(
            className = "${prefix}MetadataProvider",
            logger = logger,
        ) as? CloudXAdapterMetadataProvider ?: return@mapNotNull null
        logger.d(
            "Discovered adapter metadata: network=${network.networkName}, " +
                    "adapterVersion=${provider.adapterVersion}, " +
                    "networkSdkVersion=${provider.networkSdkVersion}, " +
                    "minimumSdkVersion=${provider.minimumSdkVersion}, " +
                    "minimumSdkVersionCode=${provider.minimumSdkVersionCode}, " +
                    "adapterApiVersion=${provider.adapterApiVersion}",
        )
        AdapterMetadata(
            network = network,
            adapterVersion = provider.adapterVersion,
            networkSdkVersion = provider.networkSdkVersion,
            minimumSdkVersion = provider.minimumSdkVersion,
            minimumSdkVersionCode = provider.minimumSdkVersionCode,
            adapterApiVersion = provider.adapterApiVersion,
        )
    }

    companion object {
        val instance: AdapterMetadataResolver by lazy { AdapterMetadataResolver() }
    }
}
