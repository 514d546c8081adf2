/*
 * Load and show both answer inside the call through onFailure, with SYSTEM_UNINITIALIZED and the
 * context name the caller gave, so a caller waiting on several contexts can tell which one failed.
 */
package com.cydero.ads.contextualAd.impls;

import android.app.Activity;

import com.cydero.ads.ContextualAdLoadListener;
import com.cydero.ads.ContextualAdShowListener;
import com.cydero.ads.contextualAd.interfaces.ContextualAdManager;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;

/**
 * Stands in when contextual ads are switched off in the config: every load and show fails.
 */
public class ContextualAdManagerDisabled extends EmptyActivityLifecycleCallbacks implements ContextualAdManager {
    @Override
    public void loadContextualAd(Activity activity, String contextName, ContextualAdLoadListener listener) {
        // Here the reason comes first and the context name second, the reverse of the incentivized
        // listener's order.
        listener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED, contextName);
    }

    @Override
    public void showContextualAd(Activity activity, String contextName, ContextualAdShowListener listener) {
        listener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED, contextName);
    }
}
