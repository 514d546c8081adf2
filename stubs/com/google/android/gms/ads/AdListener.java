// Stand-in for Google Mobile Ads (an ad network, not rebuilt here; see README): the older SDK's ad
// listener, which the app subclasses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
