/*
 * Turns CloudX SDK rewarded and revenue callbacks into calls on an IRewardedEventsListener, each
 * tagged with the adProviderId fixed at construction. Ads and errors are converted to strings by
 * CloudXMediator's helpers. Click and hide send only the id, a reward becomes a delimited string,
 * and paid revenue is forwarded as an impression. Every forward is skipped when the events
 * listener is null. RewardedCloudXMediator registers one instance as both listener and revenue
 * listener for each rewarded ad.
 */
package com.cydero.ads.networks.cloudx.rewardedvideo;

import android.util.Log;

import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.cloudx.CloudXMediator;

import io.cloudx.sdk.CloudXAd;
import io.cloudx.sdk.CloudXAdRevenueListener;
import io.cloudx.sdk.CloudXError;
import io.cloudx.sdk.CloudXReward;
import io.cloudx.sdk.CloudXRewardedListener;

import unnamed.IdStrings;

public class RewardedCloudXAdListener implements CloudXRewardedListener, CloudXAdRevenueListener
{
    private static final String LOG_TAG = "RwdCloudXListener";

    /**
     * May be null and is checked before each forward. It is the listener the mediator held when
     * this ad was created.
     */
    private final IRewardedEventsListener rewardedEventsListener;
    private final String adProviderId;

    public RewardedCloudXAdListener(IRewardedEventsListener rewardedEventsListener, String adProviderId)
    {
        this.rewardedEventsListener = rewardedEventsListener;
        this.adProviderId = adProviderId;
    }

    // CloudXRewardedListener implementation ===================================================================================================
    @Override
    public void onAdLoaded(CloudXAd cloudXAd) {
        // The ad string is built before the null check, so conversion runs even with no listener
        // set.
        String adString = CloudXMediator.generateCloudXAdJSonString(cloudXAd);
        CallPrintStatement("OnAdLoaded");
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnRewardedLoaded(adString, adProviderId);
        }
    }

    /**
     * No ad exists on a load failure, so the error string uses the unit id passed in by the SDK.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, CloudXError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] OnAdLoadFailed was invoked for adProviderId: "+ adProviderId);

        String errorString = CloudXMediator.generateCloudXErrorJsonString(adUnitId, error);
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnRewardedLoadFailed(errorString, adProviderId);
        }
    }

    @Override
    public void onAdDisplayed(CloudXAd cloudXAd) {
        String adString = CloudXMediator.generateCloudXAdJSonString(cloudXAd);
        CallPrintStatement("OnAdDisplayed");
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnRewardedShown(adString, adProviderId);
        }
    }

    /**
     * The unit id for the error string is read from the ad that failed to display.
     */
    @Override
    public void onAdDisplayFailed(CloudXAd cloudXAd, CloudXError error) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdDisplayFailed was invoked for adProviderId: "+ adProviderId);

        String errorString = CloudXMediator.generateCloudXErrorJsonString(cloudXAd.getAdUnitId(), error);
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnRewardedShowFailed(errorString, adProviderId);
        }
    }

    /**
     * Click and hide pass only the provider id, with no ad string.
     */
    @Override
    public void onAdClicked(CloudXAd cloudXAd) {
        CallPrintStatement("OnAdClicked");
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnRewardedClicked(adProviderId);
        }
    }

    @Override
    public void onAdHidden(CloudXAd cloudXAd) {
        CallPrintStatement("OnAdHidden");
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnRewardedDismissed(adProviderId);
        }
    }

    /**
     * The reward is sent as a flat string rather than as the ad JSON, and this callback carries no
     * ad string at all.
     */
    @Override
    public void onUserRewarded(CloudXAd cloudXAd, CloudXReward reward) {
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onUserRewarded was invoked for adProviderId: "+ adProviderId);

        // Keys and values are joined by the literal tokens &:& and &,&. A label of coins gives
        // currencyType&:&coins&,&amount&:& followed by the amount as string concatenation renders
        // it.
        String rewardString="currencyType&:&"+reward.getLabel()+"&,&amount&:&"+reward.getAmount();
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnUserRewarded(rewardString, adProviderId);
        }
    }


    // CloudXAdRevenueListener implementation ==================================================================================================
    @Override
    public void onAdRevenuePaid(CloudXAd cloudXAd) {
        // Paid revenue reaches the events listener as an impression, carrying the ad string.
        Log.d(LOG_TAG, "[NATIVE][SOLROLOR-ADS] onAdRevenuePaid was invoked for adProviderId: "+ adProviderId);

        String adString = CloudXMediator.generateCloudXAdJSonString(cloudXAd);
        if (rewardedEventsListener!=null)
        {
            rewardedEventsListener.OnRewardedImpression(adString, adProviderId);
        }
    }

    /**
     * Builds the shared prefix plus the event name and passes it, with adProviderId and LOG_TAG,
     * to IdStrings.appendAndLog. Load, display, click and hide use it, while the other callbacks
     * call Log.d directly.
     */
    private void CallPrintStatement(String eventName)
    {
        StringBuilder stringBuilder = new StringBuilder("[NATIVE][SOLROLOR-ADS] ");
        stringBuilder.append(eventName);
        stringBuilder.append(" was invoked for adProviderId: ");
        IdStrings.appendAndLog(adProviderId, LOG_TAG, stringBuilder);
    }
}
