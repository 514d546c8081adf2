/*
 * Maps a device to code 5 if it is a tablet, otherwise 4.
 */
package io.cloudx.sdk.internal.deviceinfo

internal fun DeviceInfo.toOrtbDeviceType(): Int = if (isTablet) 5 else 4
