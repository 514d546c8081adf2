// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): hears the bidding
// token.
package com.unity3d.ads;

public interface IUnityAdsTokenListener {
    void onUnityAdsTokenReady(String token);
}
