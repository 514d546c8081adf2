/*
 * Exposes the shared MopubMedrectProvider to MoPub mediation as an interstitial custom event, so a
 * MoPub medrect can fill an interstitial slot.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.mopub.MopubMedrectProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

public class MopubMedrectCustomEventInterstitial extends MopubInterstitialWrapper<MopubMedrectProvider> {

    public MopubMedrectCustomEventInterstitial() {
        super(Providers.getInstance().getMopubMedrect());
    }

}
