/*
 * Turns a set of configured ad networks into an AdapterFactories bundle by loading each network's
 * adapter classes by name. CloudX gets the built-in renderer initializer. Every other network
 * first passes a metadata compatibility check, then loads an optional initializer and up to five
 * further objects, each named from the network's package prefix plus a fixed suffix. Incompatible
 * networks are logged, reported to the telemetry tracker and skipped entirely. A class that fails
 * to load as the expected type just leaves that map without an entry. The call fails when no
 * networks are given or when no network ends up with an initializer.
 */
package io.cloudx.sdk.internal.initialization

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.adapter.CloudXAdViewAdapterFactory
import io.cloudx.sdk.adapter.CloudXAdapterBidRequestExtrasProvider
import io.cloudx.sdk.adapter.CloudXAdapterInitializer
import io.cloudx.sdk.adapter.CloudXInterstitialAdapterFactory
import io.cloudx.sdk.adapter.CloudXNativeAdAdapterFactory
import io.cloudx.sdk.adapter.CloudXRewardedAdapterFactory
import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.buildinfo.BuildInfoProvider
import io.cloudx.sdk.internal.renderer.CloudXRendererAdViewFactory
import io.cloudx.sdk.internal.renderer.CloudXRendererInitializer
import io.cloudx.sdk.internal.renderer.CloudXRendererInterstitialFactory
import io.cloudx.sdk.internal.renderer.CloudXRendererRewardedFactory
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.telemetry.toTelemetryError
import io.cloudx.sdk.internal.toAdapterPackagePrefix
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess

/**
 * Resolves adapter factories via a three-step loading process:
 *
 * **Step 1 — Metadata check:**
 * Find the adapter's metadata via [AdapterMetadataResolver].
 * Verify the adapter API version matches the SDK's and the SDK meets the adapter's minimum version.
 *
 * **Step 2 — Initializer:**
 * Load the adapter's [CloudXAdapterInitializer], if present.
 *
 * **Step 3 — Factories:**
 * Load all available adapter element factories (BidRequestExtrasProvider, AdViewFactory, etc.)
 * by fully qualified name.
 */
internal class AdapterFactoryResolver(
    private val metadataResolver: AdapterMetadataResolver = AdapterMetadataResolver.instance,
    private val buildInfo: BuildInfoProvider = BuildInfoProvider(),
) {
    private val logger = CXLogger.forComponent("AdapterFactoryResolver")

    fun resolveAdapterFactories(
        networks: Set<AdNetwork>,
        tracker: MetricsTelemetryTracker,
    ): CXResult<AdapterFactories> {
        // Checked before any loading, so an empty configuration fails with its own error code
        // rather than NO_ADAPTERS_FOUND.
        if (networks.isEmpty()) {
            logger.e("No ad networks configured")
            return CloudXError(CloudXErrorCode.NO_NETWORKS_CONFIGURED).toFailure()
        }

        // Names are sorted so the log line is the same whatever the set's iteration order.
        logger.i("Resolving adapter factories for: ${networks.map { it.networkName }.sorted().joinToString()}")

        val initializers = mutableMapOf<AdNetwork, CloudXAdapterInitializer>()
        val adapterBidRequestExtrasProviders = mutableMapOf<AdNetwork, CloudXAdapterBidRequestExtrasProvider>()
        val banners = mutableMapOf<AdNetwork, CloudXAdViewAdapterFactory>()
        val interstitials = mutableMapOf<AdNetwork, CloudXInterstitialAdapterFactory>()
        val rewardedAds = mutableMapOf<AdNetwork, CloudXRewardedAdapterFactory>()
        val nativeAds = mutableMapOf<AdNetwork, CloudXNativeAdAdapterFactory>()

        for (adNetwork in networks) {
            // CloudX renderer is part of the SDK itself, not a separate adapter.
            // Register it directly in the initializers.
            if (adNetwork == AdNetwork.CloudX) {
                // CloudX gets no metadata check or class lookup. Its renderer factories are
                // attached to every successful result below.
                initializers[adNetwork] = CloudXRendererInitializer
                continue
            }

            // A network without a package prefix is skipped here without any log or telemetry.
            val pkg = adNetwork.toAdapterPackagePrefix() ?: continue

            // Step 1: Adapter metadata check
            when (val compatibilityResult = checkAdapterCompatibility(adNetwork)) {
                is CXResult.Failure -> {
                    val error = compatibilityResult.error
                    logger.e(error.message)
                    tracker.track(
                        TelemetryMetric.AdapterCompatibilityFailure(
                            network = adNetwork.networkName,
                            error = error.toTelemetryError(),
                        )
                    )
                    // An incompatible adapter therefore contributes neither an initializer nor
                    // factories, even if its classes exist.
                    continue
                }
                is CXResult.Success -> {}
            }

            // Step 2: Load initializer, if present
            val initializer = AdapterObjectLoader.load(
                "${pkg}Initializer", logger, tracker
            ) as? CloudXAdapterInitializer
            // A network with no initializer class still has its factories loaded, but it does not
            // count toward the non-empty check at the end.
            if (initializer != null) {
                initializers[adNetwork] = initializer
            }

            // Step 3: Load factories
            resolveFactory(pkg, "BidRequestExtrasProvider",
                adNetwork, adapterBidRequestExtrasProviders, tracker)
            // Each class name is the prefix joined directly to the suffix, so with a prefix P this
            // loads "PAdViewFactory".
            resolveFactory(pkg, "AdViewFactory", adNetwork, banners, tracker)
            resolveFactory(pkg, "InterstitialFactory", adNetwork, interstitials, tracker)
            resolveFactory(pkg, "RewardedFactory", adNetwork, rewardedAds, tracker)
            resolveFactory(pkg, "NativeFactory", adNetwork, nativeAds, tracker)
        }

        // Only initializers decide success. A configuration of just CloudX succeeds with empty
        // network maps. Networks that yield factories but no initializer fail with
        // NO_ADAPTERS_FOUND.
        if (initializers.isEmpty()) {
            logger.e("No ad network adapters found")
            return CloudXError(CloudXErrorCode.NO_ADAPTERS_FOUND).toFailure()
        }

        // The renderer set holds the same three SDK objects on every success, whichever networks
        // resolved.
        return AdapterFactories(
            initializers, adapterBidRequestExtrasProviders, banners, interstitials, rewardedAds, nativeAds,
            renderer = CloudXRendererFactorySet(
                banner = CloudXRendererAdViewFactory,
                interstitial = CloudXRendererInterstitialFactory,
                rewarded = CloudXRendererRewardedFactory,
            )
        ).toSuccess()
    }

    /** Checks adapter metadata to ensure API version and SDK version requirements are met. */
    private fun checkAdapterCompatibility(adNetwork: AdNetwork): CXResult<Unit> {
        // resolve() is called again for each network checked. The first entry whose network
        // matches is used, and no match makes the adapter incompatible.
        val metadata = metadataResolver.resolve().find { it.network == adNetwork }
            ?: return CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION.toFailure(
                "${adNetwork.networkName} adapter has no MetadataProvider, skipping (incompatible adapter version)"
            )

        // API versions must be exactly equal, so an adapter API that is either newer or older is
        // rejected.
        if (metadata.adapterApiVersion != buildInfo.adapterApiVersion) {
            return CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION.toFailure(
                "${adNetwork.networkName} adapter API version (${metadata.adapterApiVersion}) " +
                "does not match SDK (${buildInfo.adapterApiVersion}), skipping"
            )
        }

        // Compares numeric version codes, while the message shows the readable versions. For
        // example, SDK code 10 against a minimum of 12 fails, and 12 against 12 passes.
        if (buildInfo.sdkVersionCode < metadata.minimumSdkVersionCode) {
            return CloudXErrorCode.ADAPTER_INVALID_CONFIGURATION.toFailure(
                "${adNetwork.networkName} adapter requires CloudX SDK >= ${metadata.minimumSdkVersion}, " +
                "current SDK is ${buildInfo.sdkVersion}, skipping"
            )
        }

        return Unit.toSuccess()
    }

    /**
     * Instantiates an adapter factory by fully qualified class name and stores it in the map.
     * Silently skips if the class is not found or does not implement the expected interface.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> resolveFactory(
        pkg: String,
        suffix: String,
        adNetwork: AdNetwork,
        target: MutableMap<AdNetwork, T>,
        telemetryTracker: MetricsTelemetryTracker,
    ) {
        // as? binds before ?:, so a null load or an object of the wrong type returns early. That
        // leaves target with no entry for this network rather than a null one. Reified T makes the
        // type check real at runtime.
        target[adNetwork] = AdapterObjectLoader.load("$pkg$suffix", logger, telemetryTracker) as? T ?: return
    }
}
