// Stand-in for MAX's ad formats (see ../sdk/AppLovinSdk.java).
package com.applovin.mediation;

/**
 * Three formats only; real MAX also has MREC.
 */
public class MaxAdFormat {
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
