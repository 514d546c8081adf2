package com.cydero.ads.networks.nimbus.banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.nimbus.NimbusMediator;
import com.cydero.ads.utils.AdsTimer;

import unnamed.AdController;
import unnamed.AdEvent;
import unnamed.AdResponse;
import unnamed.NimbusAdEventListener;
import unnamed.NimbusAdResponseListener;
import unnamed.NimbusError;

/**
 * Each instance owns its own request timer, so the timeout checks below apply to a single banner
 * request. The listener may be null, so every callback checks it first.
 */
public class NimbusBannerAdListener implements NimbusAdResponseListener, NimbusAdEventListener, AdsTimer.AdsTimerListener {

    protected static final String timerName = "NIMBUS_BANNER_TIMER";


    public NimbusBannerAdListener(double timeOutSeconds, @Nullable IAdViewEventsListener bannerViewEventsListener) {
        requestTimer = new AdsTimer(timerName, timeOutSeconds, this);
        this.bannerEventsListener = bannerViewEventsListener;
    }

    // Local function that handles all events
    @Override
    public void onAdEvent(@NonNull AdEvent adEvent) {
        // If this BANNER has timed out or is already dismissed, there is no point in sending any events
        // further, otherwise it will break the ads logic.
        if(requestTimer.isTimedOut() || NimbusBannerMediator.isBannerDismissed()) {
            return;
        }

        switch(adEvent) {
            // Called when the ad is visible
            case IMPRESSION:
                if (bannerEventsListener != null) {
                    bannerEventsListener.OnAdViewShown("");
                }
                break;
            // Called when the ad has been clicked
            case CLICK:
                if (bannerEventsListener != null) {
                    bannerEventsListener.OnAdViewClicked();
                }
                break;
            // Every other event is ignored.
            default:
                break;
        }
    }

    //Called when the ad has been rendered.
    @Override
    public void onAdRendered(@NonNull AdController adController) {

        // If this BANNER has timed out or is already dismissed, there is no point in sending any events
        // further, otherwise it will break the ads logic.
        if(requestTimer.isTimedOut() || NimbusBannerMediator.isBannerDismissed()) {
            return;
        }

        // The timer is invalidated before showing, so the timeout path no longer applies to a
        // banner that rendered.
        requestTimer.invalidateTimer();
        // Order matters here: showBanner runs only after the mediator holds this controller.
        NimbusBannerMediator.setNimbusAdController(adController);
        NimbusBannerMediator.showBanner();
    }

    //Called when the ad response is received successfully.
    @Override
    public void onAdResponse(@NonNull AdResponse nimbusAdResponse) {
        // Like the other callbacks, this one has a timeout and dismissal check, and it leaves
        // the timer running until render or error.
        if(requestTimer.isTimedOut() || NimbusBannerMediator.isBannerDismissed()) {
            return;
        }
        String responseDsp = NimbusMediator.createJsonString(nimbusAdResponse);

        if (bannerEventsListener != null) {
            bannerEventsListener.OnAdViewLoaded(responseDsp);
        }

        if (bannerEventsListener != null) {
            // Will-show is always reported right after loaded, with an empty string.
            bannerEventsListener.OnAdViewWillShow("");
        }
    }

    // Called when the ad request fails due to network error, no fill, timeout or unable to render.
    @Override
    public void onError(@NonNull NimbusError nimbusError) {

        // If this BANNER has timed out or is already dismissed, there is no point in sending any events
        // further, otherwise it will break the ads logic.
        if(requestTimer.isTimedOut() || NimbusBannerMediator.isBannerDismissed()) {
            return;
        }

        // The timer is invalidated before the banner is destroyed, so only this error path reports
        // the failure.
        requestTimer.invalidateTimer();

        String errorDsp = NimbusMediator.createJsonString(nimbusError);
        // stop the banner as early as possible
        NimbusBannerMediator.destroyBanner();
        if (bannerEventsListener != null) {
            bannerEventsListener.OnAdViewLoadFailed(errorDsp);
        }
    }

    @Override
    public void onTimeOut(AdFailureReason adFailureReason, String errorDetails) {
        // If this BANNER is already dismissed, there is no point in sending any events
        // further, otherwise it will break the ads logic.
        if(NimbusBannerMediator.isBannerDismissed()) {
            return;
        }

        if (bannerEventsListener != null) {
            // The failure payload comes from the timeout reason and details, not from an SDK
            // error.
            bannerEventsListener.OnAdViewLoadFailed(AdFailureReason.createJsonString(adFailureReason, errorDetails));
        }
    }

    private final AdsTimer requestTimer;
    private final IAdViewEventsListener bannerEventsListener;
}
