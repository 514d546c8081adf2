// Stand-in for AppLovin's SDK (an ad network, not rebuilt here; see README).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
