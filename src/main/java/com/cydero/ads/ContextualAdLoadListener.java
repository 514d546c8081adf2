/*
 * Callbacks reporting whether a placement's contextual ad became ready or failed to load.
 */
package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface ContextualAdLoadListener {
    void onContextualAdReady(String placementId);
    void onFailure(AdFailureReason errorCode, String placementId);
}
