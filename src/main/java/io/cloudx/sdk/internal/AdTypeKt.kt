package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXAdFormat
import io.cloudx.sdk.adapter.CloudXAdViewSize

/**
 * Retrieves the size of a [AdType.Banner].
 *
 * This function should only be called on instances of [AdType.Banner].
 *
 * @return The [CloudXAdViewSize] associated with this Banner.
 * @throws IllegalStateException if called on a non-Banner AdType.
 */
internal fun AdType.size(): CloudXAdViewSize {
    // Throws IllegalStateException for non-banner types. The smart cast after the check makes size
    // resolve to Banner.size.
    check(this is AdType.Banner) { "size() called on non-Banner AdType: $this" }
    return size
}

/**
 * The when has no else branch, so a new AdType subtype fails to compile until it is mapped here.
 */
internal fun AdType.toCloudXAdFormat(): CloudXAdFormat = when (this) {
    AdType.Interstitial -> CloudXAdFormat.INTERSTITIAL
    AdType.Rewarded -> CloudXAdFormat.REWARDED
    AdType.Native -> CloudXAdFormat.NATIVE
    AdType.Banner.Standard -> CloudXAdFormat.BANNER
    AdType.Banner.MREC -> CloudXAdFormat.MREC
}
