package io.cloudx.sdk

import io.cloudx.sdk.internal.AdNetwork
import io.cloudx.sdk.internal.buildinfo.BuildInfoProvider
import io.cloudx.sdk.internal.initialization.AdapterFactoryResolver
import io.cloudx.sdk.internal.initialization.AdapterMetadataResolver
import io.cloudx.sdk.internal.util.CXResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which of the bundled network adapters (io.cloudx.adapter) the SDK starts, by their metadata. */
@RunWith(RobolectricTestRunner::class)
class AdapterCompatibilityTest {
    private val metrics = CloudXTestParts(RuntimeEnvironment.getApplication()).metricsTracker

    /** The networks whose initializers an SDK of that adapter API and version code resolves. */
    private fun started(adapterApi: Int, versionCode: Int): Set<AdNetwork> {
        val sdk = object : BuildInfoProvider by BuildInfoProvider() {
            override val adapterApiVersion = adapterApi
            override val sdkVersionCode = versionCode
        }
        val networks = setOf(
            AdNetwork.UnityAds, AdNetwork.Vungle, AdNetwork.Moloco, AdNetwork.InMobi, AdNetwork.Meta, AdNetwork.DigitalTurbine,
        )
        return when (val factories = AdapterFactoryResolver(AdapterMetadataResolver(), sdk).resolveAdapterFactories(networks, metrics)) {
            is CXResult.Success -> factories.value.initializers.keys
            is CXResult.Failure -> emptySet()
        }
    }

    @Test
    fun aNetworkStartsOnlyWithTheSdksAdapterApiAndAtLeastItsMinimumSdkVersion() {
        // This SDK (4.1.7): all of them.
        assertEquals(setOf(AdNetwork.UnityAds, AdNetwork.Vungle, AdNetwork.Moloco, AdNetwork.InMobi, AdNetwork.Meta, AdNetwork.DigitalTurbine), started(1, 4_001_007))
        // Moloco's adapter needs SDK 4.1.0 or later.
        assertEquals(setOf(AdNetwork.UnityAds, AdNetwork.Vungle, AdNetwork.InMobi, AdNetwork.Meta, AdNetwork.DigitalTurbine), started(1, 4_000_999))
        // Another adapter API: none of them.
        assertEquals(emptySet<AdNetwork>(), started(2, 4_001_007))
    }
}
