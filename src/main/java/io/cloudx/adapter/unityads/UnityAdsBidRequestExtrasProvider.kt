package io.cloudx.adapter.unityads

import com.unity3d.ads.AdFormat

import io.cloudx.sdk.CloudXAdFormat

/**
 * Maps CloudX ad formats to Unity Ads SDK formats.
 *
 * Unity Ads SDK supports BANNER, INTERSTITIAL, and REWARDED formats.
 * This adapter maps CloudX MREC format to Unity's BANNER format to handle
 * MREC-size banner requests.
 */
internal fun CloudXAdFormat.toUnityAdFormat(): AdFormat? {
    // Formats are matched by name. MREC goes out as Unity's BANNER format, and any other format
    // returns null.
    return when (this.name) {
        CloudXAdFormat.BANNER.name -> AdFormat.BANNER
        CloudXAdFormat.MREC.name -> AdFormat.BANNER
        CloudXAdFormat.INTERSTITIAL.name -> AdFormat.INTERSTITIAL
        CloudXAdFormat.REWARDED.name -> AdFormat.REWARDED
        else -> null
    }
}
