/*
 * Receives the callbacks of one rewarded ad request and forwards them to the events listener,
 * tagged with adProviderId. Each instance owns an AdsTimer; a response or error invalidates it,
 * and its expiry reports a load failure instead. Response, error and timeout act only while this
 * instance is still NimbusRewardedMediator.rewardedAdListener, so answers to a replaced load are
 * dropped. Errors and dismissal clear the mediator's state before the events listener hears of
 * them.
 */
package com.cydero.ads.networks.nimbus.rewarded;

import android.util.Log;

import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.AdFailureReason;
import com.cydero.ads.networks.nimbus.NimbusMediator;
import com.cydero.ads.utils.AdsTimer;

import unnamed.AdController;
import unnamed.AdEvent;
import unnamed.AdResponse;
import unnamed.IdStrings;
import unnamed.NimbusAdEventListener;
import unnamed.NimbusAdResponseListener;
import unnamed.NimbusError;

public class NimbusRewardedAdListener implements NimbusAdResponseListener, NimbusAdEventListener, AdsTimer.AdsTimerListener {
    private static final String LOG_TAG = "NimbusRwdAdListener";
    protected final static String timerName = "NIMBUS_REWARDED_TIMER";
    private final IRewardedEventsListener rewardedEventsListener;
    private final AdsTimer requestTimer;
    private final String adProviderId;

    public NimbusRewardedAdListener(double timeOutSeconds, IRewardedEventsListener rewardedEventsListener, String adProviderId) {
        // The timer gets the mediator's current timeout and this instance as its listener, so its
        // expiry arrives in onTimeOut.
        requestTimer = new AdsTimer(timerName, timeOutSeconds, this);
        this.rewardedEventsListener = rewardedEventsListener;
        this.adProviderId = adProviderId;
    }

    @Override
    public void onAdEvent(AdEvent event) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnAdEvent was invoked for adProviderId: " + adProviderId + " for event: " + event.name());
        // Once the timer reports a timeout, every ad event is dropped, whatever its kind.
        if (requestTimer.isTimedOut())
            return;

        // Only these four events are forwarded; any other kind is logged and ignored.
        switch (event) {
            case IMPRESSION:
                if (rewardedEventsListener != null) {
                    rewardedEventsListener.OnRewardedShown("", adProviderId);
                }
                break;
            case CLICK:
                if (rewardedEventsListener != null) {
                    rewardedEventsListener.OnRewardedClicked(adProviderId);
                }
                break;
            case COMPLETE:
                if (rewardedEventsListener != null) {
                    // COMPLETE is the only event that grants the reward, always with an empty
                    // first argument.
                    rewardedEventsListener.OnUserRewarded("", adProviderId);
                }
                break;
            case DISMISS:
                // Clearing first means a listener that calls isRewardedAvailable from its callback
                // already sees false.
                NimbusRewardedMediator.dismissRewarded();
                if (rewardedEventsListener != null) {
                    rewardedEventsListener.OnRewardedDismissed(adProviderId);
                }
                break;
        }
    }

    @Override
    public void onAdRendered(AdController adController) {

    }

    @Override
    public void onAdResponse(AdResponse adResponse) {
        StringBuilder builder = new StringBuilder("[NATIVE][SOLROLOR-ADS] OnAdResponse was invoked for adProviderId: ");
        IdStrings.appendAdProviderId(adProviderId, LOG_TAG, builder);
        // A timed-out request, or one that a later load has replaced, is ignored.
        if (requestTimer.isTimedOut() || NimbusRewardedMediator.rewardedAdListener != this)
            return;

        // Invalidating before storing the response ends the race with the timer in favour of the
        // load.
        requestTimer.invalidateTimer();
        // Storing the response is what makes isRewardedAvailable return true.
        NimbusRewardedMediator.setNimbusResponse(adResponse);
        String responseJson = NimbusMediator.createJsonString(adResponse);
        if (rewardedEventsListener != null) {
            rewardedEventsListener.OnRewardedLoaded(responseJson, adProviderId);
        }
    }

    @Override
    public void onError(NimbusError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnError was invoked for adProviderId: " + adProviderId + " for error type: " + error.errorType);
        // A timed-out request, or one that a later load has replaced, is ignored.
        if (requestTimer.isTimedOut() || NimbusRewardedMediator.rewardedAdListener != this)
            return;

        requestTimer.invalidateTimer();
        NimbusRewardedMediator.dismissRewarded();
        String errorJson = NimbusMediator.createJsonString(error);
        // REQUEST, APP and NETWORK errors count as load failures; every other type, for example a
        // rendering error, counts as a show failure.
        switch (error.errorType) {
            case REQUEST:
            case APP:
            case NETWORK:
                if (rewardedEventsListener != null) {
                    rewardedEventsListener.OnRewardedLoadFailed(errorJson, adProviderId);
                }
                break;
            default:
                if (rewardedEventsListener != null) {
                    rewardedEventsListener.OnRewardedShowFailed(errorJson, adProviderId);
                }
                break;
        }
    }

    @Override
    public void onTimeOut(AdFailureReason reason, String description) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnTimeOut was invoked for adProviderId: " + adProviderId);
        // Only the replacement check applies here; a replaced request's timeout is dropped because
        // the newer load owns the state.
        if (NimbusRewardedMediator.rewardedAdListener != this)
            return;
        NimbusRewardedMediator.dismissRewarded();
        if (rewardedEventsListener != null) {
            rewardedEventsListener.OnRewardedLoadFailed(AdFailureReason.createJsonString(reason, description), adProviderId);
        }
    }
}
