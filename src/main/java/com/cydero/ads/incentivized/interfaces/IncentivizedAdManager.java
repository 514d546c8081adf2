/*
 * Public entry point for incentivized ads, keyed by zone ID: callers load with a load listener,
 * check availability, then show with a show listener; it also receives activity lifecycle
 * callbacks.
 */
package com.cydero.ads.incentivized.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;

public interface IncentivizedAdManager extends Application.ActivityLifecycleCallbacks {
    void loadIncentivizedAd(Activity activity, String zoneID, IncentivizedLoadListener incentivizedLoadListener);

    void showIncentivizedAd(Activity activity, String zoneID, IncentivizedShowListener showListener);

    boolean isIncentivizedAvailable(String zoneID);
}
