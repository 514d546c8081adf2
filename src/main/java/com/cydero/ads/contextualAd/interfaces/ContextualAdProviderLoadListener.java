/*
 * Provider load callbacks, readiness or failure with a reason, each echoing the context name.
 */
package com.cydero.ads.contextualAd.interfaces;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface ContextualAdProviderLoadListener {

    void onContextualAdReady(String contextName);
    void onFailure(AdFailureReason error, String contextName);

}
