/*
 * Guards offer wall loading and showing so they run only on the UI thread, forwards both to a
 * mediator, and relays its results to an optional caller listener. Two flags stop a load or a show
 * from being started again while one is in effect. The load flag clears on load failure, once the
 * wall is shown, or on show failure; the show flag clears when the wall finishes or fails to show.
 * init must run before any load, show or lifecycle call, since it creates the mediator that
 * activity lifecycle events pass straight through to.
 */
package com.cydero.ads.offerwall.impls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;

import com.cydero.ads.OfferWallLoadListener;
import com.cydero.ads.OfferWallShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.offerwall.interfaces.OfferWallManager;
import com.cydero.ads.offerwall.interfaces.OfferWallMediator;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderLoadListener;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderShowListener;
import com.cydero.ads.offerwall.mediator.StandardMediator;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;

public class OfferWallManagerImpl implements OfferWallManager {

  private static final String TAG = OfferWallManagerImpl.class.getSimpleName();

  protected OfferWallMediator mediator;
  /**
   * True from the start of a load until it fails or a loaded wall is shown, so a successful load
   * blocks reloading until a show reaches onOfferWallShown.
   */
  private boolean isAdLoaded;
  /**
   * True from the start of a show until the wall finishes or the show fails.
   */
  private boolean isAdShowing;

  public OfferWallManager init(Application application, AdManagerConfig config) {
    mediator = new StandardMediator();
    return this;
  }

  @Override
  public void loadOfferWall(Activity activity, @Nullable final OfferWallLoadListener listener) {
    // A call made off the UI thread is logged with an exception for its stack trace and dropped,
    // without notifying the listener.
    if(!Utils.isOnUiThread()) {
      Log.e(TAG, "Load/show ad methods must be called on the UI thread",
          new CalledFromWrongThreadException());
      return;
    }
    // A second load while one is pending or ready returns silently, and the listener gets no
    // callback.
    if(isAdLoaded) {
      return;
    }
    // Set before delegating so that a synchronous failure from the mediator clears it afterwards
    // instead of being overwritten.
    isAdLoaded = true;
    mediator.loadOfferWall(activity, new OfferWallProviderLoadListener() {
      @Override
      public void onOfferWallReady() {
        if(null != listener) {
          listener.onOfferWallReady();
        }
      }

      @Override
      public void onFailure(AdFailureReason reason) {
        if(null != listener) {
          listener.onFailure(reason);
        }
        // Cleared after notifying, so a load started from inside the listener's onFailure is still
        // ignored.
        isAdLoaded = false;
      }
    });
  }

  @Override
  public void showOfferWall(Activity activity, @Nullable final OfferWallShowListener listener) {
    if(!Utils.isOnUiThread()) {
      Log.e(TAG, "Load/show ad methods must be called on the UI thread",
          new CalledFromWrongThreadException());
      return;
    }
    if(isAdShowing) {
      return;
    }
    isAdShowing = true;
    mediator.showOfferWall(activity, new OfferWallProviderShowListener() {
      @Override
      public void onOfferWallShown() {
        if(null != listener) {
          listener.onOfferWallShown();
        }
        // Showing consumes the loaded wall, so a new load is allowed from here on, even before the
        // wall is finished.
        isAdLoaded = false;
      }

      @Override
      public void onOfferWallFinished() {
        if(null != listener) {
          listener.onOfferWallFinished();
        }
        isAdShowing = false;
      }

      @Override
      public void onFailure(AdFailureReason reason) {
        if(null != listener) {
          listener.onFailure(reason);
        }
        // A failed show also drops the loaded state, so the caller must load again before the next
        // show.
        isAdShowing = false;
        isAdLoaded = false;
      }
    });
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    mediator.onActivityCreated(activity, savedInstanceState);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    mediator.onActivityStarted(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    mediator.onActivityResumed(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    mediator.onActivityPaused(activity);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    mediator.onActivityStopped(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    mediator.onActivitySaveInstanceState(activity, outState);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    mediator.onActivityDestroyed(activity);
  }
}
