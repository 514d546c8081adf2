package io.cloudx.sdk.internal.deviceinfo

/**
 * Carrier name and its MCC+MNC code, which DeviceInfoProvider copies into DeviceInfo.
 */
data class MobileCarrierData(
    val carrier: String,
    val mccmnc: String
)
