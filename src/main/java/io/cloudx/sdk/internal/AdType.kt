package io.cloudx.sdk.internal

import io.cloudx.sdk.adapter.CloudXAdViewSize

/**
 * Represents different types of ads that can be served by the CloudX SDK.
 *
 * This sealed class hierarchy defines the various ad formats available in the SDK,
 * key identifiers for each type, and specific properties for each type where applicable (e.g. [Banner.size]).
 */
sealed class AdType(val name: String) {

    /**
     * Represents an interstitial ad format. Type key: `"interstitial"`.
     */
    data object Interstitial : AdType(name = "interstitial")

    /**
     * Represents a rewarded ad format. Type key: `"rewarded"`.
     */
    data object Rewarded : AdType(name = "rewarded")

    /**
     * Represents a native ad format. Type key: `"native"`.
     */
    data object Native : AdType(name = "native")

    /**
     * A sealed class representing different banner types.
     *
     * This class has two subtypes: [Standard]. Type key: `"banner"` and [MREC]. Type key: `"mrec"`.
     * Each subtype has an associated [CloudXAdViewSize].
     */
    sealed class Banner(val size: CloudXAdViewSize, name: String) : AdType(name) {
        /**
         * The key is "banner", not "standard". Both keys pass through to AdType.name.
         */
        data object Standard : Banner(size = CloudXAdViewSize.Standard, name = "banner")
        /**
         * Size and key travel together, so each subtype fixes both.
         */
        data object MREC : Banner(size = CloudXAdViewSize.MREC, name = "mrec")
    }
}
