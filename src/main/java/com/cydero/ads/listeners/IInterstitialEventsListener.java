/*
 * Callback contract for interstitial ad events, where every method returns void and takes only
 * String arguments.
 */
package com.cydero.ads.listeners;

public interface IInterstitialEventsListener {
    void OnInterstitialLoaded(String networkName, String adInfo);
    /**
     * Failure callbacks take an error payload and a status instead of a network name and ad info.
     */
    void OnInterstitialLoadFailed(String errorJson, String status);
    void OnInterstitialShown(String networkName, String adInfo);
    void OnInterstitialShowFailed(String errorJson, String status);
    void OnInterstitialClicked(String status);
    void OnInterstitialDismissed(String status);
    void OnInterstitialImpression(String networkName, String adInfo);
}
