/*
 * Provider show callbacks that echo the context name: showing, dismissed, or failed with a reason.
 * The manager clears its showing flag on the last two.
 */
package com.cydero.ads.contextualAd.interfaces;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface ContextualAdProviderShowListener {

    void onContextualAdShowing(String contextName);
    void onContextualAdDismissed(String contextName);
    void onFailure(AdFailureReason error, String contextName);

}
