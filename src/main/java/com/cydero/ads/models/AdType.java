package com.cydero.ads.models;

public enum AdType {
    INTERSTITIAL, REWARDED, BANNER;

    /**
     * The constant whose name matches, ignoring case ("rewarded" gives REWARDED), or null.
     */
    public static AdType fromString(String name) {
        for (AdType adType : values()) {
            if (adType.name().equalsIgnoreCase(name)) {
                return adType;
            }
        }
        return null;
    }
}
