/*
 * Lets MoPub mediation load a Google Play interstitial through the shared Google Play provider.
 * The wrapper calls loadInterstitialAd with MoPub's server extras. This class turns those extras
 * into a per-request GooglePlayConfig and hands the load to the provider.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.app.Activity;

import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.googleplay.GooglePlayProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

import java.util.Map;

public class GooglePlayCustomEventInterstitial extends MopubInterstitialWrapper<GooglePlayProvider> {
    private static final String EXTRA_KEY_BANNER_ID = "";
    /**
     * Server extras key holding the interstitial unit id to request.
     */
    private static final String EXTRA_KEY_INTERSTITIAL_ID = "adUnitID";

    public GooglePlayCustomEventInterstitial() {
        super(Providers.getInstance().getGooglePlay());
    }

    @Override
    protected void loadInterstitialAd(
            GooglePlayProvider provider,
            Activity activity,
            Map<String, String> serverExtras,
            InterstitialProviderLoadListener listener
    ) {
        // Built fresh for each load from the server extras, alongside the provider's current
        // config.
        GooglePlayConfig config = new GooglePlayConfig(
                serverExtras.get(EXTRA_KEY_BANNER_ID),
                serverExtras.get(EXTRA_KEY_INTERSTITIAL_ID),
                provider.getConfig()
        );
        provider.loadInterstitialAd(activity, config, listener);
    }

}
