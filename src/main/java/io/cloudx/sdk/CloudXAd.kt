/*
 * Read-only properties shared by every ad, with defaults of an empty adValues map and no native
 * ad.
 */
package io.cloudx.sdk

/**
 * Base common properties for all Ads
 */
interface CloudXAd {

    val adUnitId: String

    val networkName: String

    val networkPlacement: String?

    val placement: String?

    val revenue: Double

    val adValues: Map<String, String>
        get() = emptyMap()

    val adFormat: CloudXAdFormat

    val nativeAd: CloudXNativeAd?
        get() = null
}
