/*
 * Holds one lazily created provider per ad network behind a process-wide singleton built from the
 * Application, ad manager config and keyword store. Each getX method creates its provider on the
 * first call from the matching part of the network config, then returns that same object on later
 * calls. Creating most of the providers also posts an AD_NETWORK_CONFIGURED event. The
 * isXInitialized checks report whether a provider exists yet without creating it, and
 * getAllProviders forces creation of all seven.
 */
package com.cydero.ads.networks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import androidx.annotation.Nullable;

import com.cydero.ads.Ads;
import com.cydero.ads.banner.prebid.AppnexusPrebid;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.adcolony.AdColonyProvider;
import com.cydero.ads.networks.applovin.AppLovinProvider;
import com.cydero.ads.networks.googleplay.GooglePlayProvider;
import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.networks.mopub.MopubMedrectProvider;
import com.cydero.ads.networks.tapjoy.TapjoyProvider;
import com.cydero.ads.networks.upsight.zalvebex.ZalveBexIncentivizedProvider;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;

import java.util.ArrayList;
import java.util.List;

public class Providers {

  /**
   * Set once by init and never reset, so any later init call is ignored.
   */
  private static Providers instance;

  private AdColonyProvider adColony;
  private AppLovinProvider appLovin;
  private GooglePlayProvider googlePlay;
  private MopubMediator mopubMediator;
  private MopubMedrectProvider mopubMedrect;
  private TapjoyProvider tapjoy;
  private ZalveBexIncentivizedProvider zalveBex;

  protected Application application;
  protected KeywordStore keywordStore;
  protected AdManagerConfig config;

  protected Providers(Application application,
                      AdManagerConfig config,
                      KeywordStore keywordStore) {
    this.application = application;
    this.config = config;
    this.keywordStore = keywordStore;
  }

  /**
   * Takes its arguments from the Ads static accessors, so the singleton is built with whatever Ads
   * holds at that moment.
   */
  public static void init() {
    init(Ads.getApplication(), Ads.getConfig(), Ads.getKeywordStore());
  }

  /**
   * The first call wins: if an instance already exists, the given application, config and keyword
   * store are discarded, so a later call cannot swap configs.
   */
  public static void init(Application application, AdManagerConfig config, KeywordStore keywordStore) {
    if (instance == null) {
      instance = new Providers(application, config, keywordStore);
    }
  }

  /**
   * Falls back to the Ads-based init, so callers need not call init first.
   */
  public static Providers getInstance() {
    if (instance == null) {
      init();
    }
    return instance;
  }

  public NetworkConfig networkConfig() {
    return config.getNetworkConfig();
  }

  /**
   * Only the Activity passed on the first call reaches the AdColony provider; activities passed
   * later are ignored because the cached provider is returned.
   */
  public AdColonyProvider getAdColony(Activity activity) {
    if (!isAdColonyInitialized()) {
      adColony = new AdColonyProvider(activity, networkConfig().getAdColonyConfig(), keywordStore);
      postConfiguredEvent(AdNetwork.AdColony);
    }
    return adColony;
  }

  public AppLovinProvider getAppLovin() {
    if (!isAppLovinInitialized()) {
      appLovin = new AppLovinProvider(application, networkConfig().getAppLovinConfig(), keywordStore);
      postConfiguredEvent(AdNetwork.AppLovin);
    }
    return appLovin;
  }

  public GooglePlayProvider getGooglePlay() {
    if (!isGooglePlayInitialized()) {
      googlePlay = new GooglePlayProvider(networkConfig().getGooglePlayConfig());
      postConfiguredEvent(AdNetwork.AdMob);
    }
    return googlePlay;
  }

  /**
   * Wraps an Appnexus prebid, built from the Appnexus config, into the Mopub mediator. This getter
   * and getMopubMedrect post no configured event on creation.
   */
  public MopubMediator getMopubMediator() {
    if (!isMopubMediatorInitialized()) {
      mopubMediator =
          new MopubMediator(networkConfig().getMopubConfig(),
                            new AppnexusPrebid(networkConfig().getAppnexusConfig()),
                            keywordStore);
    }
    return mopubMediator;
  }

  public MopubMedrectProvider getMopubMedrect() {
    if (!isMopubMedrectInitialized()) {
      // Takes the medrect settings from the ad manager config itself and the Mopub settings from
      // the network config.
      mopubMedrect = new MopubMedrectProvider(config.getMedrectConfig(), networkConfig().getMopubConfig());
    }
    return mopubMedrect;
  }

  /**
   * As in getAdColony, only the first context is kept.
   */
  public TapjoyProvider getTapjoy(Context context) {
    if (!isTapjoyInitialized()) {
      tapjoy = new TapjoyProvider(context, networkConfig().getTapjoyConfig(), keywordStore);
      postConfiguredEvent(AdNetwork.Tapjoy);
    }
    return tapjoy;
  }

  public ZalveBexIncentivizedProvider getZalveBex(Activity activity) {
    if (!isZalveBexInitialized()) {
      zalveBex = new ZalveBexIncentivizedProvider(activity, networkConfig().getZalveBexConfig(), keywordStore);
      postConfiguredEvent(AdNetwork.Upsight);
    }
    return zalveBex;
  }

  public boolean isZalveBexInitialized() {
    return zalveBex != null;
  }

  public boolean isAdColonyInitialized() {
    return adColony != null;
  }

  public boolean isAppLovinInitialized() {
    return appLovin != null;
  }

  public boolean isGooglePlayInitialized() {
    return googlePlay != null;
  }

  public boolean isMopubMediatorInitialized() {
    return mopubMediator != null;
  }

  public boolean isMopubMedrectInitialized() {
    return mopubMedrect != null;
  }

  public boolean isTapjoyInitialized() {
    return tapjoy != null;
  }

  @Nullable
  public IncentivizedAdProvider getIncentivizedByName(Activity activity, String name) {
    // Matching is case-insensitive, so "ZalveBex" and "zalvebex" both resolve; any other
    // name returns null, and a null name throws.
    switch(name.toLowerCase()) {
      case "zalvebex":
        return getZalveBex(activity);
      default:
        return null;
    }
  }

  /**
   * Posted with no failure reason and no ad type, because it records network setup rather than an
   * ad event.
   */
  private void postConfiguredEvent(AdNetwork network) {
    AdEventManager.postEvent(EventType.AD_NETWORK_CONFIGURED, AdFailureReason.NONE, network, AdType.NONE, false);
  }

  /**
   * Forces creation of every provider, in a fixed order, on the shared instance, using the same
   * Activity as Tapjoy's context. Called before any getX, it posts five configured events; once
   * all providers exist, it returns the cached objects and posts none.
   */
  public static List<Object> getAllProviders(Activity activity) {
    List<Object> providerList = new ArrayList<>();
    Providers ps = Providers.getInstance();
    providerList.add(ps.getAdColony(activity));
    providerList.add(ps.getAppLovin());
    providerList.add(ps.getGooglePlay());
    providerList.add(ps.getMopubMediator());
    providerList.add(ps.getMopubMedrect());
    providerList.add(ps.getTapjoy(activity));
    providerList.add(ps.getZalveBex(activity));
    return providerList;
  }
}
