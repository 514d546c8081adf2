/*
 * Immutable result of an advertising ID lookup: either an ID with its tracking flag, or an error
 * text with an empty ID and tracking off.
 */
package com.cydero.unity;

public class AdvertisingIdInfo {
    public static final String NO_ADVERTISING_ID = "";
    private final boolean isAdTrackingEnabled;
    private final String googleAdvertisingId;
    private final String advertisingIdInfoError;

    /**
     * Failure form: callers read getAdvertisingIdInfoError, since the ID is empty and tracking
     * reports false.
     */
    public AdvertisingIdInfo(String advertisingIdInfoError)
    {
        googleAdvertisingId = NO_ADVERTISING_ID;
        isAdTrackingEnabled = false;
        this.advertisingIdInfoError = advertisingIdInfoError;
    }

    public String getAdvertisingIdInfoError() {
        return advertisingIdInfoError;
    }

    public String getGoogleAdvertisingId() {
        return googleAdvertisingId;
    }

    public boolean isAdTrackingEnabled() {
        return isAdTrackingEnabled;
    }

    public AdvertisingIdInfo(String googleAdvertisingId, boolean isAdTrackingEnabled)
    {
        this.googleAdvertisingId = googleAdvertisingId;
        this.isAdTrackingEnabled = isAdTrackingEnabled;
        // Empty error text marks success.
        this.advertisingIdInfoError = "";
    }
}
