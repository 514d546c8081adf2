package com.cydero.ads.listeners;

/**
 * Callback contract for rewarded ad events: the same seven lifecycle callbacks as the other ad
 * types, plus a reward notification.
 */
public interface IRewardedEventsListener {
    void OnRewardedLoaded(String networkName, String adInfo);
    void OnRewardedLoadFailed(String errorJson, String status);
    void OnRewardedShown(String networkName, String adInfo);
    void OnRewardedShowFailed(String errorJson, String status);
    void OnRewardedClicked(String status);
    void OnRewardedDismissed(String status);
    void OnRewardedImpression(String networkName, String adInfo);
    /**
     * Receives the same network name and ad info pair as the success callbacks.
     */
    void OnUserRewarded(String networkName, String adInfo);
}
