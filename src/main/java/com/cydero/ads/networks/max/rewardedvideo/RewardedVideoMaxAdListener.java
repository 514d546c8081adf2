package com.cydero.ads.networks.max.rewardedvideo;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.mediation.subscribers.IExternalMediationSubscriber;
import com.cydero.ads.networks.max.MaxMediator;

/**
 * Implementation of {@link MaxRewardedAdListener}; subscribe to it to know all the processes related to a Max rewarded ad:
 * load, show, hide, etc
 */
public class RewardedVideoMaxAdListener implements MaxRewardedAdListener, MaxAdRevenueListener {
    private static final String LOG_TAG = "MaxRwdAdListener";
    private final String adProviderId;
    private final IRewardedEventsListener rewardedEventsListener;
    private final MaxRewardedAd maxRewardedAd;

    /**
     * Both values are fixed when the listener is built, once per ad unit on its first load. A
     * later setRewardedEventsListener call or another adProviderId does not reach this instance.
     */
    public RewardedVideoMaxAdListener(IRewardedEventsListener rewardedEventsListener, final String adProviderId, MaxRewardedAd maxRewardedAd) {
        this.rewardedEventsListener = rewardedEventsListener;
        this.adProviderId = adProviderId;
        this.maxRewardedAd = maxRewardedAd;
    }

    private static void adClickedAction(MaxAd ad, IExternalMediationSubscriber externalMediationSubscriber) {
        externalMediationSubscriber.OnClick(ad);
    }

    /**
     * Load failures carry no MaxAd, so subscribers get the rewarded ad instance this listener was
     * attached to.
     */
    private void adLoadFailedAction(MaxError maxError, IExternalMediationSubscriber externalMediationSubscriber) {
        externalMediationSubscriber.OnRequestFailed(this.maxRewardedAd, maxError);
    }

    private void adLoadedAction(MaxAd ad, IExternalMediationSubscriber externalMediationSubscriber) {
        externalMediationSubscriber.OnRequestLoaded(this.maxRewardedAd, ad, this.adProviderId);
    }

    private static void adRevenuePaidAction(MaxAd ad, IExternalMediationSubscriber subscriber) {
        subscriber.OnImpression(ad);
    }

    /**
     * Notifies the rewarded events listener that the rewarded ad has been dismissed
     *
     * @param ad the MaxAd instance that triggered this event
     */
    @Override
    public void onAdHidden(final MaxAd ad) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdHidden was invoked for adProviderId: " + this.adProviderId);
        // The events listener may be null. Every callback checks it, and external subscribers are
        // still notified without it.
        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnRewardedDismissed(this.adProviderId);
        }
    }

    /**
     * Notifies the external subscribers and the rewarded events listener that the rewarded ad has been clicked.
     *
     * @param ad the MaxAd instance that triggered this event
     */
    @Override
    public void onAdClicked(final MaxAd ad) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdClicked was invoked for adProviderId: " + this.adProviderId);
        // External subscribers are notified before the events listener, in every callback that
        // notifies both.
        RewardedVideoMaxMediator.notifySubscribers("OnClick", ad.getAdUnitId(), subscriber -> adClickedAction(ad, subscriber));

        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnRewardedClicked(this.adProviderId);
        }
    }

    /**
     * Notifies the rewarded events listener that an error occurred during the display of a rewarded ad
     *
     * @param ad    the MaxAd instance that triggered this event
     * @param error applovin error
     */
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdDisplayFailed was invoked for adProviderId: " + this.adProviderId);
        // The error JSON is keyed by the ad unit of the ad that failed to show.
        final String errorJSon = MaxMediator.generateMaxErrorJsonString(ad.getAdUnitId(), error);
        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnRewardedShowFailed(errorJSon, this.adProviderId);
        }
    }

    /**
     * Invoked when the ad is displayed in the screen
     *
     * @param ad the MaxAd instance that triggered this event
     */
    @Override
    public void onAdDisplayed(final MaxAd ad) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdDisplayed was invoked for adProviderId: " + this.adProviderId);
        final String adJSon = MaxMediator.generateMaxAdJSonString(ad);
        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnRewardedShown(adJSon, this.adProviderId);
        }
    }

    /**
     * Notifies the external subscribers and the rewarded events listener that the ad has failed to load
     *
     * @param adUnitId the ad unit id where the failure has taken place
     * @param error    the load error thrown
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdLoadFailed was invoked for adProviderId: " + this.adProviderId);

        // Subscribers are looked up by the adUnitId argument, because no MaxAd exists for a failed
        // load.
        RewardedVideoMaxMediator.notifySubscribers("OnRequestFailed", adUnitId, subscriber -> adLoadFailedAction(error, subscriber));

        final String errorJson = MaxMediator.generateMaxErrorJsonString(adUnitId, error);

        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnRewardedLoadFailed(errorJson, this.adProviderId);
        }
    }

    /**
     * Notifies the external subscribers and the rewarded events listener that the ad has been loaded
     *
     * @param ad the MaxAd instance that triggered this event
     */
    @Override
    public void onAdLoaded(final MaxAd ad) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdLoaded was invoked for adProviderId: " + this.adProviderId);

        RewardedVideoMaxMediator.notifySubscribers("OnRequestLoaded", ad.getAdUnitId(), subscriber -> adLoadedAction(ad, subscriber));

        final String adJSon = MaxMediator.generateMaxAdJSonString(ad);

        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnRewardedLoaded(adJSon, this.adProviderId);
        }
    }

    /**
     * Invoked when the rewarded video ad has started playing; nothing to do
     *
     * @param ad the MaxAd instance that triggered this event
     */
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    /**
     * Invoked when the rewarded video ad has been completed; nothing to do
     *
     * @param ad the MaxAd instance that triggered this event
     */
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    /**
     * Notifies the external subscribers and the rewarded events listener that the ad has paid revenue
     *
     * @param ad the MaxAd instance that triggered this event
     */
    @Override
    public void onAdRevenuePaid(final MaxAd ad) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdRevenuePaid was invoked for adProviderId: " + this.adProviderId);

        // A paid revenue event is reported as an impression to both subscribers and the events
        // listener. No other callback reports impressions.
        RewardedVideoMaxMediator.notifySubscribers("OnImpression", ad.getAdUnitId(), subscriber -> adRevenuePaidAction(ad, subscriber));

        final String adJSon = MaxMediator.generateMaxAdJSonString(ad);

        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnRewardedImpression(adJSon, this.adProviderId);
        }
    }

    /**
     * Notifies the rewarded events listener that the user has been rewarded
     *
     * @param ad     the MaxAd instance that triggered this event
     * @param reward data regarding the reward (label and amount)
     */
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onUserRewarded was invoked for adProviderId: " + this.adProviderId);
        // Builds an '&'-separated string, not JSON. For example, label "Coins" and amount 10 give
        // "currencyType&:&Coins&,&amount&:&10".
        final String rewardJSon = "currencyType" + '&' + ':' + '&' + reward.getLabel() + '&' + ',' + '&' + "amount" + '&' + ':' + '&' + reward.getAmount();
        if (this.rewardedEventsListener != null) {
            this.rewardedEventsListener.OnUserRewarded(rewardJSon, this.adProviderId);
        }
    }
}
