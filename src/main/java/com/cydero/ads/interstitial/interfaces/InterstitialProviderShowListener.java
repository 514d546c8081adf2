/*
 * A provider's reports while an interstitial it loaded is on screen: shown, clicked, dismissed,
 * failed, or a remove-ads request with a context.
 */
package com.cydero.ads.interstitial.interfaces;

import android.content.Context;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface InterstitialProviderShowListener {
    void onInterstitialShown();

    void onInterstitialDismissed();

    void onRemoveAds(Context context);

    void onInterstitialShowFailure(AdFailureReason reason);

    void onInterstitialClicked();
}
