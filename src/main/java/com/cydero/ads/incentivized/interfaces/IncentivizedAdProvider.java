/*
 * Contract for one incentivized ad source, as BaseMediator uses it: load and show per zone with
 * provider-level listeners, a readiness check, invalidation with listener registration, the
 * network tag used for events, and activity lifecycle callbacks.
 */
package com.cydero.ads.incentivized.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.utils.logging.enums.AdNetwork;

public interface IncentivizedAdProvider extends Application.ActivityLifecycleCallbacks {

    void invalidateIncentivized();

    void loadIncentivized(Activity activity, String zoneID, final IncentivizedProviderLoadListener listener);

    boolean isIncentivizedReady(String zoneID);

    void showIncentivized(Activity activity, String zoneID, IncentivizedProviderShowListener listener);

    void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener incentivizedInvalidationListener);

    AdNetwork network();
}
