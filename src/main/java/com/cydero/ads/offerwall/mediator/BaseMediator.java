/*
 * Tries offer wall providers one at a time in list order until one loads, then shows from the
 * providers that reported ready, posting analytics events at each step. Loading walks a shared
 * iterator: each failure callback advances to the next provider, and running out of providers
 * reports NO_AD_AVAILABLE. Ready providers queue in readyProviders, and a show takes the oldest
 * one, so each queued provider backs one show. Activity lifecycle events fan out to every
 * registered provider, and subclasses fill the provider list.
 */
package com.cydero.ads.offerwall.mediator;

import android.app.Activity;
import android.os.Bundle;

import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.offerwall.interfaces.OfferWallMediator;
import com.cydero.ads.offerwall.interfaces.OfferWallProvider;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderLoadListener;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderShowListener;
import com.cydero.ads.utils.analytics.AdEventManager;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMediator implements OfferWallMediator {
  /**
   * Registered providers in load priority order; subclasses add to it, and each load walks it
   * front to back.
   */
  protected final List<OfferWallProvider> providers = new ArrayList<>();
  /**
   * Providers that reported a loaded wall and have not yet been shown, oldest first; the contains
   * check keeps each provider in it at most once.
   */
  protected final List<OfferWallProvider> readyProviders = new ArrayList<>();

  @Override
  public void loadOfferWall(final Activity activity, final OfferWallProviderLoadListener listener) {
    // A fresh iterator per call restarts the chain at the first provider, and every callback
    // captures that same iterator, so a failure resumes after the provider that failed.
    final Iterator<OfferWallProvider> iterator = providers.iterator();
    loadOfferWallForProvider(iterator, activity, listener);
  }

  private void loadOfferWallForProvider(final Iterator<OfferWallProvider> iterator,
                                     final Activity activity,
                                     final OfferWallProviderLoadListener listener) {
    if(iterator.hasNext()) {
      final OfferWallProvider provider = iterator.next();
      postEvent(EventType.AD_LOAD_REQUESTED, AdFailureReason.NONE, provider.network());
      provider.loadOfferWall(activity, new OfferWallProviderLoadListener() {
        @Override
        public void onOfferWallReady() {
          if(!readyProviders.contains(provider)) {
            readyProviders.add(provider);
          }
          // The listener must be non-null here, since it is called directly once any provider
          // reports ready.
          listener.onOfferWallReady();
          postEvent(EventType.AD_LOAD_SUCCEEDED, AdFailureReason.NONE, provider.network());
        }

        @Override
        public void onFailure(AdFailureReason reason) {
          // The next provider is requested before this failure is posted, so with providers A and
          // B both failing synchronously, events read A requested, B requested, the final failure,
          // B failed, A failed.
          loadOfferWallForProvider(iterator, activity, listener);
          postEvent(EventType.AD_LOAD_FAILED, reason, provider.network());
        }
      });
    } else if(null != listener) {
      AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
      AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.OFFERWALL, EventType.AD_LOAD_FAILED,
          AdLog.reasonExtra(reason));
      listener.onFailure(reason);
      postEvent(EventType.AD_LOAD_FAILED, reason, AdNetwork.None);
    }
  }

  @Override
  public void showOfferWall(final Activity activity, final OfferWallProviderShowListener listener) {
    // The front of the ready queue is removed before showing, so a failed show does not leave it
    // queued and another load is needed.
    if(!readyProviders.isEmpty()) {
      final OfferWallProvider provider = readyProviders.remove(0);
      provider.showOfferWall(activity, new OfferWallProviderShowListener() {
        @Override
        public void onOfferWallShown() {
          postEvent(EventType.AD_DISPLAYED, AdFailureReason.NONE, provider.network());
          listener.onOfferWallShown();
        }

        @Override
        public void onOfferWallFinished() {
          postEvent(EventType.AD_DISMISSED, AdFailureReason.NONE, provider.network());
          listener.onOfferWallFinished();
        }

        @Override
        public void onFailure(AdFailureReason reason) {
          postEvent(EventType.AD_DISPLAY_FAILED, reason, provider.network());
          listener.onFailure(reason);
        }
      });
    } else {
      // With no provider ready, the caller gets NO_AD_READY at once, distinct from the
      // NO_AD_AVAILABLE that ends an exhausted load.
      AdFailureReason reason = AdFailureReason.NO_AD_READY;
      listener.onFailure(reason);
      postEvent(EventType.AD_DISPLAY_FAILED, reason, AdNetwork.None);
    }
  }

  /**
   * Each lifecycle callback goes to every registered provider, ready or not, in list order.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    for (OfferWallProvider provider : providers) {
      provider.onActivityCreated(activity, savedInstanceState);
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    for (OfferWallProvider provider : providers) {
      provider.onActivityStarted(activity);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    for (OfferWallProvider provider : providers) {
      provider.onActivityResumed(activity);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    for (OfferWallProvider provider : providers) {
      provider.onActivityPaused(activity);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    for (OfferWallProvider provider : providers) {
      provider.onActivityStopped(activity);
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    for (OfferWallProvider provider : providers) {
      provider.onActivitySaveInstanceState(activity, outState);
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    for (OfferWallProvider provider : providers) {
      provider.onActivityDestroyed(activity);
    }
  }

  /**
   * Tags every event with the OFFERWALL ad type; subclasses may override this to route events
   * differently.
   */
  protected void postEvent(EventType eventType, AdFailureReason failureReason, AdNetwork network) {
    AdEventManager.postEvent(eventType, failureReason, network, AdType.OFFERWALL, false);
  }
}
