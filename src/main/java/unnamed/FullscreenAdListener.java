/*
 * Joins as2 with the ad network's fullscreen presentation listener into one callback type,
 * redeclaring the load, show, click, completion, expiry and close events so one implementation
 * receives the whole fullscreen ad lifecycle.
 */
package unnamed;

import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAdPresentListener;
import io.bidmachine.utils.BMError;

public interface FullscreenAdListener extends as2, InternalFullscreenAdPresentListener {
    @Override
    void onAdClicked();

    @Override
    void onAdComplete();

    @Override
    void onAdExpired();

    @Override
    void onAdLoadFailed(final BMError bMError);

    @Override
    void onAdLoaded(final InternalAd iad);

    @Override
    void onAdShowFailed(final BMError error);

    @Override
    void onAdShown();

    @Override
    void onAdClosed();
}
