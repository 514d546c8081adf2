/*
 * Callbacks a provider fires during a show; BaseMediator relays each one to the caller and posts
 * events for all but onRemoveAds.
 */
package com.cydero.ads.incentivized.interfaces;

import android.content.Context;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface IncentivizedProviderShowListener {
    void onIncentivizedAdShown(String zoneID);
    void onIncentivizedAdFinished(String zoneID);
    void onRemoveAds(Context context);
    void onFailure(String zoneID, AdFailureReason reason);
}
