// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): a load's options,
// with the bid's markup.
package com.unity3d.ads;

public class UnityAdsLoadOptions extends UnityAdsBaseOptions {
    private String adMarkup;

    public String getAdMarkup() {
        return adMarkup;
    }

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }
}
