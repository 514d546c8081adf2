package com.cydero.ads.networks.nimbus.interstitial;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.nimbus.NimbusMediator;
import com.cydero.ads.utils.AdsTimer;

import unnamed.AdController;
import unnamed.AdEvent;
import unnamed.AdResponse;
import unnamed.NimbusAdEventListener;
import unnamed.NimbusAdResponseListener;
import unnamed.NimbusError;

// Adapter class; Intercepts callbacks from core SDK and informs
// the developer of them
public class NimbusInterstitialAdListener implements NimbusAdResponseListener, NimbusAdEventListener, AdsTimer.AdsTimerListener {
    private static final String LOG_TAG = "NimbusIntAdListener";

    private final IInterstitialEventsListener interstitialEventsListener;
    private final String adProviderId;
    protected static final String timerName = "NIMBUS_INTERSTITIAL_TIMER";

    /**
     * adProviderId tags every callback sent to the listener. The listener may be null, so each
     * callback checks it before use.
     */
    public NimbusInterstitialAdListener(double timeOutSeconds, @Nullable IInterstitialEventsListener interstitialEventsListener, String adProviderId) {
        requestTimer = new AdsTimer(timerName, timeOutSeconds, this);
        this.interstitialEventsListener = interstitialEventsListener;
        this.adProviderId = adProviderId;
    }

    @Override
    //Called when an event is triggered based on user interaction.
    public void onAdEvent(@NonNull AdEvent adEvent) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnAdEvent was invoked for adProviderId: "
                + adProviderId + " for event: " + adEvent.name());

        // If this INTERSTITIAL request has already timed out, there is no point in sending any events
        // further, otherwise it will break the ads logic.

        if(requestTimer.isTimedOut()) {
            return;
        }

        switch(adEvent) {
            // Called when the ad is visible
            case IMPRESSION:
                if (interstitialEventsListener != null) {
                    interstitialEventsListener.OnInterstitialShown("", adProviderId);
                }
                break;
            // Called when the ad has been clicked
            case CLICK:
                if (interstitialEventsListener != null) {
                    interstitialEventsListener.OnInterstitialClicked(adProviderId);
                }
                break;
            //Called when the ad is dismissed.
            case DISMISS:
                // Mediator state is dismissed before the listener hears of the dismissal.
                NimbusInterstitialMediator.dismissInterstitial();

                if (interstitialEventsListener != null) {
                    interstitialEventsListener.OnInterstitialDismissed(adProviderId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    //Called when the ad has been rendered; nothing to do for interstitials.
    public void onAdRendered(@NonNull AdController adController) {
    }

    @Override
    //Called when the ad response is received successfully.
    public void onAdResponse(@NonNull AdResponse nimbusAdResponse) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnAdResponse was invoked for adProviderId: "
                + adProviderId);

        // If this INTERSTITIAL request has already timed out, or a later load has replaced it, there
        // is no point in sending any events further, otherwise it will break the ads logic.
        if(requestTimer.isTimedOut() || NimbusInterstitialMediator.interstitialAdListener != this) {
            return;
        }

        // The timer is invalidated and the response is stored in the mediator before the listener
        // is told the ad loaded.
        requestTimer.invalidateTimer();
        NimbusInterstitialMediator.setNimbusResponse(nimbusAdResponse);
        String responseDsp = NimbusMediator.createJsonString(nimbusAdResponse);
        if (interstitialEventsListener != null) {
            interstitialEventsListener.OnInterstitialLoaded(responseDsp, adProviderId);
        }
    }

    @Override
    // Called when the ad request fails due to network error, no fill, timeout or unable to render.
    public void onError(@NonNull NimbusError nimbusError) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnError was invoked for adProviderId: " + adProviderId
                + " for error type: " + nimbusError.errorType);

        // If this INTERSTITIAL request has already timed out, or a later load has replaced it, there
        // is no point in sending any events further, otherwise it will break the ads logic.
        if(requestTimer.isTimedOut() || NimbusInterstitialMediator.interstitialAdListener != this) {
            return;
        }

        requestTimer.invalidateTimer();
        // Dismissal runs for every error, whether it is later reported as a load failure or a show
        // failure.
        NimbusInterstitialMediator.dismissInterstitial();

        String errorDsp = NimbusMediator.createJsonString(nimbusError);

        // REQUEST, APP and NETWORK errors are reported as load failures, all others as show failures
        switch (nimbusError.errorType) {
            case REQUEST:
            case APP:
            case NETWORK:
                if (interstitialEventsListener != null) {
                    interstitialEventsListener.OnInterstitialLoadFailed(errorDsp, adProviderId);
                }
                break;

            // Every other error type, including any added later, is reported as a show failure.
            default:
                if (interstitialEventsListener != null) {
                    interstitialEventsListener.OnInterstitialShowFailed(errorDsp, adProviderId);
                }
                break;
        }
    }

    @Override
    public void onTimeOut(AdFailureReason reason, String errorDetails) {
        // Only a request that a later load has replaced is ignored; otherwise dismissal is forced
        // whatever state the request is in.
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnTimeOut was invoked for adProviderId: " + adProviderId);
        if (NimbusInterstitialMediator.interstitialAdListener != this) {
            return;
        }

        // we force dismissInterstitial at this point
        NimbusInterstitialMediator.dismissInterstitial();

        // A timeout is always reported as a load failure, never as a show failure.
        if (interstitialEventsListener != null) {
            interstitialEventsListener.OnInterstitialLoadFailed(AdFailureReason.createJsonString(reason, errorDetails), adProviderId);
        }
    }

    private final AdsTimer requestTimer;
}
