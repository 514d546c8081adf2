// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): what
// every ad's listener hears.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
