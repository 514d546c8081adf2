package com.cydero.ads.incentivized.impls;

import android.app.Activity;

import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdManager;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;

/**
 * Stands in when incentivized ads are switched off in the config: every load and show fails and
 * no zone is available.
 */
public class IncentivizedAdManagerDisabled extends EmptyActivityLifecycleCallbacks implements IncentivizedAdManager {
    @Override
    public void loadIncentivizedAd(Activity activity, String zoneID, IncentivizedLoadListener listener) {
        listener.onFailure(zoneID, AdFailureReason.SYSTEM_UNINITIALIZED);
    }

    @Override
    public void showIncentivizedAd(Activity activity, String zoneID, IncentivizedShowListener listener) {
        listener.onFailure(zoneID, AdFailureReason.SYSTEM_UNINITIALIZED);
    }

    @Override
    public boolean isIncentivizedAvailable(String zoneID) {
        return false;
    }
}
