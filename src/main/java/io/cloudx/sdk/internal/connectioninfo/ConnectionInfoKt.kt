/*
 * Maps a possibly null connection type to a fixed integer code, one per case.
 */
package io.cloudx.sdk.internal.connectioninfo

internal fun ConnectionType?.toOrtbConnectionType(): Int = when (this) {
    // Null shares code 0 with Unknown.
    null, ConnectionType.Unknown -> 0
    ConnectionType.Ethernet -> 1
    ConnectionType.WIFI -> 2
    ConnectionType.MobileUnknown -> 3
    ConnectionType.Mobile2g -> 4
    ConnectionType.Mobile3g -> 5
    ConnectionType.Mobile4g -> 6
    ConnectionType.Mobile5g -> 7
}
