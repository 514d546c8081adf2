/*
 * Callback contract for offer wall events, matching the interstitial set method for method, with
 * only String arguments.
 */
package com.cydero.ads.listeners;

public interface IOfferWallEventsListener {
    void OnOfferWallLoaded(String networkName, String adInfo);
    void OnOfferWallLoadFailed(String errorJson, String status);
    void OnOfferWallShown(String networkName, String adInfo);
    void OnOfferWallShowFailed(String errorJson, String status);
    /**
     * Click and dismiss callbacks report just a status string.
     */
    void OnOfferWallClicked(String status);
    void OnOfferWallDismissed(String status);
    void OnOfferWallImpression(String networkName, String adInfo);
}
