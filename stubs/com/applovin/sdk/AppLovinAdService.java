// Stand-in for AppLovin's SDK (an ad network, not rebuilt here; see README): the stand-in
// preloads nothing.
package com.applovin.sdk;

public class AppLovinAdService {
    public boolean hasPreloadedAd(AppLovinAdSize size) {
        return false;
    }
}
