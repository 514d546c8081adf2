/*
 * A provider's report on one load for a zone: ready, or failed with a reason.
 */
package com.cydero.ads.incentivized.interfaces;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface IncentivizedProviderLoadListener {
    void onIncentivizedReady(String zoneID);

    void onFailure(String zoneID, AdFailureReason reason);
}
