/*
 * Bundles the settings for eight ad networks into one object, built either directly or from app
 * resources through fromResources. Each field is set once in the constructor and afterwards only
 * read through its getter. Providers pulls the matching sub-config from here when it first creates
 * a network provider.
 */
package com.cydero.ads.networks;

import android.content.Context;

import com.cydero.ads.networks.adcolony.AdColonyConfig;
import com.cydero.ads.networks.applovin.AppLovinConfig;
import com.cydero.ads.networks.appnexus.AppnexusConfig;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.mopub.MopubConfig;
import com.cydero.ads.networks.tapjoy.TapjoyConfig;
import com.cydero.ads.networks.upsight.zalvebex.ZalveBexConfig;
import com.cydero.ads.networks.vungle.VungleConfig;

public class NetworkConfig {
  /**
   * There are no setters, and a null sub-config passed to the constructor is returned as-is by its
   * getter.
   */
  private GooglePlayConfig googlePlayConfig;
  private AdColonyConfig adColonyConfig;
  private AppLovinConfig appLovinConfig;
  private MopubConfig mopubConfig;
  private TapjoyConfig tapjoyConfig;
  private AppnexusConfig appnexusConfig;
  private VungleConfig vungleConfig;
  private ZalveBexConfig zalveBexConfig;

  /**
   * Arguments are positional, and their order differs from the field order: AdColony comes before
   * GooglePlay, and Mopub before AppLovin. Callers must follow this parameter list, as
   * fromResources does.
   */
  public NetworkConfig(AdColonyConfig adColonyConfig,
                       GooglePlayConfig googlePlayConfig,
                       MopubConfig mopubConfig,
                       AppLovinConfig appLovinConfig,
                       TapjoyConfig tapjoyConfig,
                       AppnexusConfig appnexusConfig,
                       VungleConfig vungleConfig,
                       ZalveBexConfig zalveBexConfig) {
    this.adColonyConfig = adColonyConfig;
    this.googlePlayConfig = googlePlayConfig;
    this.mopubConfig = mopubConfig;
    this.appLovinConfig = appLovinConfig;
    this.tapjoyConfig = tapjoyConfig;
    this.appnexusConfig = appnexusConfig;
    this.vungleConfig = vungleConfig;
    this.zalveBexConfig = zalveBexConfig;
  }

  public MopubConfig getMopubConfig() {
    return mopubConfig;
  }

  public AdColonyConfig getAdColonyConfig() {
    return adColonyConfig;
  }

  public GooglePlayConfig getGooglePlayConfig() { return googlePlayConfig; }

  public AppLovinConfig getAppLovinConfig() {
    return appLovinConfig;
  }

  public TapjoyConfig getTapjoyConfig() { return tapjoyConfig; }

  public AppnexusConfig getAppnexusConfig() { return appnexusConfig; }

  public VungleConfig getVungleConfig() { return vungleConfig; }

  public ZalveBexConfig getZalveBexConfig() { return zalveBexConfig; }

  /**
   * Reads each network's config from resources in turn. Only the Mopub config receives the debug
   * flag, so it alone can differ between debug and non-debug runs. An exception from any reader
   * propagates, and no NetworkConfig is returned.
   */
  public static NetworkConfig fromResources(Context context, Boolean isDebugMode) {
    AdColonyConfig adColonyConfig = AdColonyConfig.fromResources(context);
    GooglePlayConfig googlePlayConfig = GooglePlayConfig.fromResources(context);
    MopubConfig mopubConfig = MopubConfig.fromResources(context, isDebugMode);
    AppLovinConfig appLovinConfig = AppLovinConfig.fromResources(context);
    TapjoyConfig tapjoyConfig = TapjoyConfig.fromResources(context);
    AppnexusConfig appnexusConfig = AppnexusConfig.fromResources(context);
    VungleConfig vungleConfig = VungleConfig.fromResources(context);
    ZalveBexConfig zalveBexConfig = ZalveBexConfig.fromResources(context);
    NetworkConfig config = new NetworkConfig(adColonyConfig, googlePlayConfig, mopubConfig, appLovinConfig,
        tapjoyConfig, appnexusConfig, vungleConfig, zalveBexConfig);

    return config;
  }
}
