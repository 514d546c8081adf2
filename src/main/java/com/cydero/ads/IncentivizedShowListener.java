/*
 * Callbacks that follow a placement's incentivized ad through load, showing and finish; unlike the
 * contextual listeners, onFailure takes the placement id before the reason.
 */
package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface IncentivizedShowListener {
    void onIncentivizedLoaded(String placementId);

    void onIncentivizedShown(String placementId);

    void onIncentivizedFinished(String placementId);
    void onFailure(final String placementId, AdFailureReason errorCode);
}
