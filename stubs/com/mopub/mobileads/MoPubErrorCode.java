// Stand-in for MoPub's SDK (an ad network, not rebuilt here; see README): its error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, NO_CONNECTION, ADAPTER_NOT_FOUND, ADAPTER_CONFIGURATION_ERROR, UNSPECIFIED
}
