/*
 * Lists the interstitial adapter wrapper events: five plain ad lifecycle signals, plus one error
 * event that carries the CloudXError it reports.
 */
package io.cloudx.sdk.internal.ads.fullscreen.interstitial

import io.cloudx.sdk.CloudXError

internal sealed class InterstitialAdapterWrapperEvent {
    object Load : InterstitialAdapterWrapperEvent()
    object Show : InterstitialAdapterWrapperEvent()
    object Hide : InterstitialAdapterWrapperEvent()
    object Click : InterstitialAdapterWrapperEvent()
    object Impression : InterstitialAdapterWrapperEvent()
    data class Error(val error: CloudXError) : InterstitialAdapterWrapperEvent()
}
