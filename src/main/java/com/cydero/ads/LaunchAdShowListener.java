/*
 * Callbacks for the launch ad's showing, dismissal and failure, with none carrying a placement id.
 */
package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface LaunchAdShowListener {
    void onLaunchAdShowing();

    void onLaunchAdDismissed();

    void onLaunchAdFailure(AdFailureReason reason);
}
