// Stand-in for AppLovin's SDK (an ad network, not rebuilt here; see README).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
