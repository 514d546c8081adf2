// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): hears how its start
// ended.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
