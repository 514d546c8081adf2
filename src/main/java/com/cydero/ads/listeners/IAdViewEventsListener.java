package com.cydero.ads.listeners;

/**
 * Callbacks for banner (ad view) events, implemented by the C# side.
 */
public interface IAdViewEventsListener {
    void OnAdViewLoaded(String adInfo);
    void OnAdViewLoadFailed(String errorJson);
    void OnAdViewWillShow(String adInfo);
    void OnAdViewShown(String adInfo);
    void OnAdViewShowFailed(String errorJson);
    void OnAdViewClicked();
}
