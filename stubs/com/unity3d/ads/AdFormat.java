// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): the ad formats a
// bidding token is asked for.
package com.unity3d.ads;

public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED
}
