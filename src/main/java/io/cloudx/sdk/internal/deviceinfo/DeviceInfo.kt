/*
 * Describes the device: its make, screen, OS, API level, locale and carrier, as DeviceInfoProvider
 * supplies it.
 */
package io.cloudx.sdk.internal.deviceinfo

data class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val hardware: String,
    val isTablet: Boolean,
    val os: String,
    val osVersion: String,
    val apiLevel: Int,
    val language: String,
    val mobileCarrier: String,
    val mobileCountryCode: String,
    val screenDensity: Float,
)
