/*
 * Lets MoPub mediation place a Google Play banner through the shared Google Play provider.
 * placeBannerAd reads the unit id from MoPub's server extras and wraps it in a per-request
 * GooglePlayConfig together with the provider's current config. It then asks the provider to
 * create the banner.
 */
package com.cydero.ads.networks.mopub.events.banner;

import android.app.Activity;

import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.googleplay.GooglePlayProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;

import java.util.Map;

public class GooglePlayCustomEventBanner extends MopubBannerWrapper<GooglePlayProvider> {
    /**
     * Server extras key holding the banner unit id.
     */
    private static final String EXTRA_KEY_BANNER_ID = "adUnitID";
    private static final String EXTRA_KEY_INTERSTITIAL_ID = "";

    public GooglePlayCustomEventBanner() {
        super(Providers.getInstance().getGooglePlay());
    }

    @Override
    protected void placeBannerAd(
            GooglePlayProvider provider,
            Activity activity,
            Map<String, String> serverExtras,
            BannerProviderListener listener
    ) {
        GooglePlayConfig config = new GooglePlayConfig(
                serverExtras.get(EXTRA_KEY_BANNER_ID),
                serverExtras.get(EXTRA_KEY_INTERSTITIAL_ID),
                provider.getConfig()
        );
        provider.createBannerAd(activity, config, listener);
    }

}
