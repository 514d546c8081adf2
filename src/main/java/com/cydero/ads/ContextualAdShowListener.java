/*
 * Callbacks that follow a placement's contextual ad through showing, dismissal or failure, keyed
 * by placement id.
 */
package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface ContextualAdShowListener {
    void onContextualAdShowing(String placementId);

    void onContextualAdDismissed(String placementId);

    void onFailure(AdFailureReason errorCode, String placementId);
}
