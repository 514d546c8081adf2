// Stand-in for Unity Ads' SDK (ad networks are not rebuilt here; see README): the older listener for
// a placement's ads. Nothing here hands one to the SDK.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
