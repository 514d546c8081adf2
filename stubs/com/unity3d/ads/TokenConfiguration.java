// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): what a bidding token
// is asked for.
package com.unity3d.ads;

public class TokenConfiguration {
    private final AdFormat adFormat;

    public TokenConfiguration(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }
}
