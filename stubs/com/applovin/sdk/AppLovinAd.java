// Stand-in for AppLovin's SDK (an ad network, not rebuilt here; see README): a received ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
