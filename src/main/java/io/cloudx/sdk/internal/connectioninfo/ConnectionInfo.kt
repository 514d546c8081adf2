package io.cloudx.sdk.internal.connectioninfo

/**
 * The kind of network the device is on; its OpenRTB form is toOrtbConnectionType (ConnectionInfoKt.kt).
 */
data class ConnectionInfo(val type: ConnectionType)
