/*
 * Serves interstitial video ads from the AdColony SDK through the library's interstitial
 * interfaces. Construction registers for keyword updates, configures the SDK once per process and
 * subscribes to zone availability changes. loadInterstitialAd checks the interstitial zone's
 * status: a ready zone answers at once, a loading zone with views left parks the listener until
 * the availability callback reports the zone available, and anything else fails.
 * showInterstitialAd plays the video and turns SDK callbacks into shown, dismissed or failure
 * calls. The activity lifecycle callbacks pause and resume the SDK.
 */
package com.cydero.ads.networks.adcolony;

import android.app.Activity;
import android.util.Pair;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.KeywordStoreUpdateListener;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

public class AdColonyProvider extends EmptyActivityLifecycleCallbacks
                              implements InterstitialAdProvider, KeywordStoreUpdateListener {
	public static final String NAME = "adcolony";

  /**
   * Static, so the SDK configure call runs only for the first provider in the process; later
   * instances reuse that configuration even when given a different config.
   */
  public static boolean configured = false;

  // Zone status values returned by AdColony.statusForZone()
  public static final String ACTIVE   = "active";
  public static final String LOADING  = "loading";

  AdColonyV4VCListener v4VCListener = null;

  AdColonyConfig config;
  /**
   * Holds the listeners parked while the zone loads; emptied each time the zone becomes available.
   */
  final List<InterstitialProviderLoadListener> interstitialLoadListeners = new ArrayList<>();
  final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();
  private final KeywordStore keywordStore;

  public AdColonyProvider(final Activity activity,
                          AdColonyConfig config,
                          KeywordStore keywordStore) {
    this.config = config;
    this.keywordStore = keywordStore;
    // Lets a userId stored later reach the SDK through onKeywordStoreUpdate, including for
    // instances that skip configure.
    keywordStore.addUpdateListener(this);
    if (!configured) {
      // The flag is set before configure runs, so if configure throws, no later instance calls it
      // again.
      configured = true;
      AdColony.configure(
          activity,
          config.clientOptions,
          config.appId,
          config.interstitialZoneId,
          config.incentivizedZoneId
      );
      setUserId();
      logConfigure(config);
    }

    // Only changes for the interstitial zone are passed on; changes for the incentivized zone are
    // ignored here.
    AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
      @Override
      public void onAdColonyAdAvailabilityChange(boolean isAvailable, String zoneID) {
        if(zoneID.equals(config.interstitialZoneId)) {
          onInterstitialAvailabilityChange(isAvailable);
        }
      }
    });
  }

  /**
   * A change to unavailable does nothing, so parked listeners wait for the next available signal.
   * On available, each parked listener is told ready once and the list is cleared.
   */
  private void onInterstitialAvailabilityChange(boolean isAvailable) {
    if (isAvailable) {
      AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
                EventType.AD_LOAD_SUCCEEDED);

      for (final InterstitialProviderLoadListener listener : interstitialLoadListeners) {
        listener.onInterstitialReady();
      }
      interstitialLoadListeners.clear();
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    AdColony.resume(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    AdColony.pause();
  }

  @Override
  public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
              EventType.AD_LOAD_REQUESTED);

    // There are three outcomes. An active zone reports ready at once. A loading zone with at least
    // one view left parks the listener. Any other status, or a loading zone with zero views, fails
    // with NO_AD_AVAILABLE. For example, a loading zone whose available views count is 0 fails
    // immediately.
    if (isReady(config.interstitialZoneId)) {
      listener.onInterstitialReady();
    } else if (isLoading(config.interstitialZoneId) && hasViewsLeft(config.interstitialZoneId)) {
      interstitialLoadListeners.add(listener);
    } else {
      AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
      AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
                EventType.AD_LOAD_FAILED, AdLog.reasonExtra(failureReason));

      listener.onInterstitialLoadFailure(failureReason);
    }
  }

  @Override
  public void onKeywordStoreUpdate(String key) {
    if ("userId".equals(key)) {
      setUserId();
    }
  }

  /**
   * A missing id leaves the SDK's current custom ID unchanged.
   */
  private void setUserId() {
    String id = keywordStore.getString("userId");
    if (id != null) {
      AdColony.setCustomID(id);
    }
  }

  private boolean hasViewsLeft(String zoneId) {
    // Builds a fresh video ad object for the zone only to read its remaining view count.
    AdColonyVideoAd ad = new AdColonyVideoAd(zoneId);
    return ad.getAvailableViews() > 0;
  }

  @Override
  public void showInterstitialAd(final Activity activity, final InterstitialProviderShowListener listener) {
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
              EventType.AD_DISPLAY_REQUESTED);

    // Readiness is checked again here because the zone status may have changed since loading. A
    // zone that is not active fails at once without starting any video.
    if (isReady(config.interstitialZoneId)) {
      AdColonyAdListener adListener = new AdColonyAdListener() {
        @Override
        public void onAdColonyAdAttemptFinished(final AdColonyAd ad) {
          // shown() splits a finished attempt into dismissal or failure. A no-fill maps to
          // NO_AD_AVAILABLE, and any other unshown ending maps to UNSPECIFIED.
          if (ad.shown()) {
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
                      EventType.AD_DISMISSED);

            listener.onInterstitialDismissed();
          } else {
            final AdFailureReason failureReason;

            if (ad.noFill()) {
              failureReason = AdFailureReason.NO_AD_AVAILABLE;
            } else {
              failureReason = AdFailureReason.UNSPECIFIED;
            }

            AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
                      EventType.AD_DISPLAY_FAILED,
                      new Pair<String, Object>("Error", errorFromStatus(ad)),
                      AdLog.reasonExtra(failureReason)
            );
            listener.onInterstitialShowFailure(failureReason);
          }
        }

        @Override
        public void onAdColonyAdStarted(AdColonyAd ad) {
          // The start of playback is what reports the ad as shown; dismissal is reported
          // separately when the attempt finishes.
          AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
                    EventType.AD_DISPLAYED);

          listener.onInterstitialShown();
        }
      };

      new AdColonyVideoAd(config.interstitialZoneId).withListener(adListener).show();
    } else {
      AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
      AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.INTERSTITIAL,
                EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(failureReason));

      listener.onInterstitialShowFailure(failureReason);
    }
  }

  private String errorFromStatus(AdColonyAd ad) {
    return ad.noFill() ? "noFill" : "unknown";
  }

  @Override
  public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
    // Duplicates, judged by equals, are skipped, so each listener is notified once per
    // invalidation.
    if (!interstitialInvalidationListeners.contains(listener)) {
      interstitialInvalidationListeners.add(listener);
    }
  }

  @Override
  public void invalidateInterstitial() {
    // Every registered listener receives this provider. The list is kept, so each later
    // invalidation notifies them all again.
    for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
      listener.onInterstitialInvalidated(this);
    }
  }

  @Override
  public AdNetwork network() { return AdNetwork.AdColony; }

  private boolean isReady(String zoneId) {
    // Calling equals on the constant means a null status does not throw and counts as not ready.
    return ACTIVE.equals(AdColony.statusForZone(zoneId));
  }

  private boolean isLoading(String zoneId) {
    return LOADING.equals(AdColony.statusForZone(zoneId));
  }

  private void logConfigure(AdColonyConfig config) {
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.AdColony, AdType.NONE, EventType.AD_NETWORK_CONFIGURED,
              new Pair<String, Object>("Client Options", config.clientOptions),
              new Pair<String, Object>("App Id", config.appId),
              new Pair<String, Object>("Interstitial Zone Id", config.interstitialZoneId),
              new Pair<String, Object>("Incentivized Zone Id", config.incentivizedZoneId)
    );
  }
}
