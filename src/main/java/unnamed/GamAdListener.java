/*
 * Combines BaseGamAdListener and InternalGAMAdPresentListener into one type and redeclares six
 * callbacks as abstract, so one object handles load success and failure, showing, show failure,
 * clicks and expiry.
 */
package unnamed;

import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.ads.networks.gam.InternalGAMAdPresentListener;
import io.bidmachine.utils.BMError;

public interface GamAdListener extends BaseGamAdListener, InternalGAMAdPresentListener{
    @Override
    void onAdLoaded(InternalGAMAd ad);
    @Override
    void onAdLoadFailed(BMError error);
    @Override
    void onAdShown();
    @Override
    void onAdShowFailed(BMError error);
    @Override
    void onAdClicked();
    @Override
    void onAdExpired();
}
