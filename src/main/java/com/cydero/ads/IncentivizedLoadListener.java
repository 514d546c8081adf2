/*
 * The caller's callback for one incentivized load: ready or failed, with the placement named.
 */
package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface IncentivizedLoadListener {
    void onIncentivizedReady(String placementId);

    void onFailure(String placementId, AdFailureReason errorCode);
}
