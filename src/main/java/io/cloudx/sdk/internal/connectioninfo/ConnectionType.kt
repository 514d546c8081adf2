/*
 * Groups the device's network into one enum value and turns a TelephonyManager network-type code
 * into a cellular generation. ConnectionInfoProvider calls fromNetworkType only when the active
 * network has cellular transport, so WIFI and Ethernet never come from here.
 */
package io.cloudx.sdk.internal.connectioninfo

import android.telephony.TelephonyManager

enum class ConnectionType {

    Unknown,

    Ethernet,

    WIFI,

    MobileUnknown,

    Mobile2g,

    Mobile3g,

    Mobile4g,

    Mobile5g;

    companion object {
        /**
         * Each code is matched to its generation group, so NETWORK_TYPE_HSPAP gives Mobile3g and
         * NETWORK_TYPE_LTE gives Mobile4g; any code not listed, such as NETWORK_TYPE_UNKNOWN,
         * falls to MobileUnknown.
         */
        fun fromNetworkType(networkType: Int): ConnectionType {
            return when (networkType) {
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_GSM,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GPRS -> Mobile2g

                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                TelephonyManager.NETWORK_TYPE_EHRPD -> Mobile3g

                TelephonyManager.NETWORK_TYPE_LTE -> Mobile4g

                TelephonyManager.NETWORK_TYPE_NR -> Mobile5g

                // IWLAN is cellular service carried over Wi-Fi, so it gets no generation.
                TelephonyManager.NETWORK_TYPE_IWLAN -> MobileUnknown

                else -> MobileUnknown
            }
        }
    }
}
