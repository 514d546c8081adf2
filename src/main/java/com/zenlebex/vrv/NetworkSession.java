/*
 * Records one timed network session (protocol string, endpoint and connection type) and classifies
 * the device's current connection. The constructor stamps the start time and endSession stamps the
 * end, so getSessionLength means something only after endSession. The static getNetworkType asks
 * ConnectivityManager for the active network and maps mobile subtypes through
 * SessionNetworkType.getNetworkType. The enums' toString values give display labels.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetworkSession {
    private String protocol;
    private SessionEndpoint endpoint;
    private SessionNetworkType networkType;
    private long timestampStart;
    private long timestampEnd;

    public NetworkSession(String protocol, SessionEndpoint endpoint, SessionNetworkType networkType) {
        this.protocol = protocol;
        this.endpoint = endpoint;
        this.networkType = networkType;
        // Wall-clock milliseconds, later compared with the value endSession records.
        this.timestampStart = System.currentTimeMillis();
    }

    /**
     * Returns UNKNOWN when the connectivity service is missing. Returns TYPE_NOT_CONNECTED when no
     * network is active or it is neither connected nor connecting. Wi-Fi gives TYPE_WIFI, mobile
     * and mobile DUN go through the subtype mapping, and any other type gives UNKNOWN. Example: a
     * connected LTE mobile network gives TYPE_LTE, whose toString is "LTE".
     */
    public static SessionNetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activity = cm.getActiveNetworkInfo();

            final boolean isConnected = activity != null && activity.isConnectedOrConnecting();
            if (isConnected) {
                switch (activity.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                        return SessionNetworkType.getNetworkType(activity.getSubtype());
                    case ConnectivityManager.TYPE_WIFI:
                        return SessionNetworkType.TYPE_WIFI;
                }
                return SessionNetworkType.UNKNOWN;
            } else
                return SessionNetworkType.TYPE_NOT_CONNECTED;
        } else {
            return SessionNetworkType.UNKNOWN;
        }
    }

    public void endSession() {
        this.timestampEnd = System.currentTimeMillis();
    }

    public SessionEndpoint getEndpoint() {
        return this.endpoint;
    }

    public SessionNetworkType getNetworkType() {
        return this.networkType;
    }

    public String getProtocol() {
        return this.protocol;
    }

    /**
     * The difference of the two timestamps narrowed to int: start 1000 and end 1250 give 250.
     * Before endSession the end is 0, so the result is the negated start truncated to 32 bits.
     */
    public int getSessionLength() {
        return (int) (this.timestampEnd - this.timestampStart);
    }

    public static class SessionProtocol {
        public static final String HTTP = "http";
        public static final String HTTPS = "https";

        /**
         * Source-only retention, so the annotation has no effect at runtime; the two constants are
         * the lowercase scheme names.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface SessionProtocolDef {
        }
    }

    public enum SessionEndpoint {
        ADCEL_DISPLAY("AdCel (Display)", "ad_cel_display"),
        ADCEL_VIDEO("AdCel (Video)", "ad_cel_video"),
        CONFIGURATION("Configuration Call", "configuration_call"),
        SUPPLEMENTAL("Supplemental Data", "supplemental_data");

        private String key;
        private String value;

        /**
         * The display value comes first, then the key: toString returns text such as "AdCel
         * (Video)" and getKey returns the snake_case key.
         */
        private SessionEndpoint(String value, String key){
            this.value = value;
            this.key =key;
        }

        public String getKey() {
            return this.key;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum SessionNetworkType {
        TYPE_NOT_CONNECTED("none"),
        TYPE_WIFI("wifi"),
        TYPE_1xRTT("1xRTT"),
        TYPE_CDMA("CDMA"),
        TYPE_TD_SCDMA("TD_SCDMA"),
        TYPE_EDGE("EDGE"),
        TYPE_EVDO_0("EVDO_0"),
        TYPE_EVDO_A("EVDO_A"),
        TYPE_GPRS("GPRS"),
        TYPE_HSDPA("HSDPA"),
        TYPE_HSPA("HSPA"),
        TYPE_HSUPA("HSUPA"),
        TYPE_UMTS("UMTS"),
        TYPE_EHRPD("EHRPD"),
        TYPE_EVDO_B("EVDO_B"),
        TYPE_HSPAP("HSPAP"),
        TYPE_IDEN("IDEN"),
        TYPE_LTE("LTE"),
        TYPE_GSM("GSM"),
        UNKNOWN("N/A");

        private String value;

        private SessionNetworkType(String value) {
            this.value = value;
        }

        /**
         * Maps TelephonyManager subtype codes one to one onto constants; any unlisted code,
         * NETWORK_TYPE_UNKNOWN included, falls to UNKNOWN.
         */
        static SessionNetworkType getNetworkType(int subtype) {
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return TYPE_1xRTT;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return TYPE_CDMA;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return TYPE_TD_SCDMA;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return TYPE_EDGE;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return TYPE_EVDO_0;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return TYPE_EVDO_A;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return TYPE_GPRS;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return TYPE_HSDPA;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return TYPE_HSPA;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return TYPE_HSUPA;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return TYPE_UMTS;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return TYPE_EHRPD;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return TYPE_EVDO_B;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return TYPE_HSPAP;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return TYPE_IDEN;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return TYPE_LTE;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return TYPE_GSM;
                default:
                    return UNKNOWN;
            }
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
