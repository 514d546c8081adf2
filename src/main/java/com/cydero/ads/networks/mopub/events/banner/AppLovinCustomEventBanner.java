/*
 * Exposes the shared AppLovin provider to MoPub mediation as a banner custom event through
 * MopubBannerWrapper.
 */
package com.cydero.ads.networks.mopub.events.banner;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.applovin.AppLovinProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;

public class AppLovinCustomEventBanner extends MopubBannerWrapper<AppLovinProvider> {

    public AppLovinCustomEventBanner() { super(Providers.getInstance().getAppLovin()); }

}
