package com.cydero.ads.mediation.subscribers;

/**
 * Told of each request, load, failure, click and impression of a mediated ad.
 */
public interface IExternalMediationSubscriber<TAd, TLoadedObj, TErrorObj> {
    void OnRequest(TAd ad, String adProviderId, boolean isFloorPriceRequest);
    void OnRequestLoaded(TAd ad, TLoadedObj loadedObj, String adProviderId);
    void OnRequestFailed(TAd ad, TErrorObj errorObj);
    void OnClick(TLoadedObj loadedObj);
    void OnImpression(TLoadedObj loadedObj);
}
