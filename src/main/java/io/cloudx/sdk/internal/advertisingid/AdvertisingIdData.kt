/*
 * Pairs a device advertising ID with its limit-ad-tracking flag.
 */
package io.cloudx.sdk.internal.advertisingid

internal data class AdvertisingIdData(
    val advertisingId: String,
    val isLimitAdTrackingEnabled: Boolean,
)
