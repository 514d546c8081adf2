/*
 * Relays Tapjoy placement callbacks for an interstitial to the interstitial load and show
 * listeners, posting each one to the UI thread of the held activity. Load results go to the load
 * listener fixed at construction. Show and dismiss events go to the optional show listener
 * attached through setShowListener. Unlike the contextual wrapper, its callbacks carry no
 * placement name, and request errors pass through TapjoyProvider.getFailureReason. Each relayed
 * event is logged as an interstitial.
 */
package com.cydero.ads.networks.tapjoy.listeners;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Pair;

import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.networks.tapjoy.TapjoyProvider;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;

import static com.cydero.ads.manager.enums.AdFailureReason.NO_AD_AVAILABLE;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISMISSED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAYED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_FAILED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_SUCCEEDED;

public class TapjoyInterstitialListener extends TapjoyEmptyListener {

  /**
   * Replaced by setShowListener so later callbacks post to the activity that requested the show.
   */
  private Activity activity;
  private InterstitialProviderLoadListener loadListener;
  /**
   * Stays null until setShowListener runs; show and dismiss are then only logged.
   */
  @Nullable
  private InterstitialProviderShowListener showListener;

  public TapjoyInterstitialListener(@NonNull Activity activity,
      @NonNull InterstitialProviderLoadListener loadListener) {
    this.activity = activity;
    this.loadListener = loadListener;
  }

  public void setShowListener(Activity activity, InterstitialProviderShowListener showListener) {
    if (!this.activity.equals(activity)) {
      this.activity = activity;
    }
    this.showListener = showListener;
  }

  @Override
  public void onRequestSuccess(final TJPlacement placement) {
    // Only the no-content case is handled here; a request with content is reported as ready by
    // onContentReady.
    if (!placement.isContentAvailable()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          log(AD_LOAD_FAILED, new Pair<String, Object>("Message", "No Content"));
          loadListener.onInterstitialLoadFailure(NO_AD_AVAILABLE);
        }
      });
    }
  }

  @Override
  public void onRequestFailure(final TJPlacement placement, final TJError error) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        log(AD_LOAD_FAILED, new Pair<String, Object>("Message", error.toString()));
        // The failure reason comes from TapjoyProvider.getFailureReason, which yields UNSPECIFIED
        // for every error code.
        loadListener.onInterstitialLoadFailure(TapjoyProvider.getFailureReason(error));
      }
    });
  }

  @Override
  public void onContentReady(final TJPlacement placement) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        log(AD_LOAD_SUCCEEDED);
        // Load success is signalled only here, once Tapjoy reports the content ready.
        loadListener.onInterstitialReady();
      }
    });
  }

  @Override
  public void onContentShow(final TJPlacement placement) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        log(AD_DISPLAYED);
        if (showListener != null) {
          showListener.onInterstitialShown();
        }
      }
    });
  }

  @Override
  public void onContentDismiss(final TJPlacement placement) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        log(AD_DISMISSED);
        if (showListener != null) {
          showListener.onInterstitialDismissed();
        }
      }
    });
  }

  /**
   * Shared logging helper; extras are optional message pairs.
   */
  private void log(EventType eventType, Pair<String, Object>... extras) {
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.INTERSTITIAL, eventType, extras);
  }
}
