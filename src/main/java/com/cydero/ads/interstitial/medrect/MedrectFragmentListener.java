/*
 * What the medrect dialog reports: remove-ads tapped, shown, or dismissed.
 */
package com.cydero.ads.interstitial.medrect;

public interface MedrectFragmentListener {
    void onRemoveAdsClicked();

    void onShown();

    void onDismissed();
}
