/*
 * The caller's callback for one interstitial show: shown, finished, or failed with a reason.
 */
package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface InterstitialShowListener {
    void onInterstitialShown();

    void onInterstitialFinished();

    void onFailure(AdFailureReason errorCode);
}
