/*
 * Receives Tapjoy placement callbacks for one contextual ad and relays them, on the UI thread of
 * the held activity, to the provider's listeners. The placement name is reported as the context.
 * Load outcomes go to the load listener given at construction. Show and dismiss events go to the
 * show listener, which the provider attaches with setShowListener just before showing the content.
 * Every relayed event is also logged under the interstitial ad type.
 */
package com.cydero.ads.networks.tapjoy.listeners;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Pair;

import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderLoadListener;
import com.cydero.ads.contextualAd.interfaces.ContextualAdProviderShowListener;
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

public class TapjoyContextualAdListener extends TapjoyEmptyListener {

  /**
   * The activity whose UI thread every callback posts to; setShowListener can replace it so later
   * events run on the showing activity.
   */
  private Activity activity;
  private ContextualAdProviderLoadListener loadListener;
  /**
   * Null until setShowListener runs; until then, show and dismiss events are only logged.
   */
  @Nullable
  private ContextualAdProviderShowListener showListener;

  public TapjoyContextualAdListener(@NonNull Activity activity,
      @NonNull ContextualAdProviderLoadListener loadListener) {
    this.activity = activity;
    this.loadListener = loadListener;
  }

  public void setShowListener(Activity activity, ContextualAdProviderShowListener showListener) {
    if (!this.activity.equals(activity)) {
      this.activity = activity;
    }
    this.showListener = showListener;
  }

  @Override
  public void onRequestSuccess(final TJPlacement placement) {
    // A successful request with no content is the only failure reported here. When content exists,
    // success arrives later through onContentReady.
    if (!placement.isContentAvailable()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          log(AD_LOAD_FAILED, new Pair<String, Object>("Message", "No Content"));
          loadListener.onFailure(NO_AD_AVAILABLE, placement.getName());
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
        // Every request failure maps to NO_AD_AVAILABLE, and the Tapjoy error text is kept only in
        // the log.
        loadListener.onFailure(NO_AD_AVAILABLE, placement.getName());
      }
    });
  }

  @Override
  public void onContentReady(final TJPlacement placement) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        log(AD_LOAD_SUCCEEDED);
        // The placement name lets the provider match this ready event to the context it loaded.
        loadListener.onContextualAdReady(placement.getName());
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
          showListener.onContextualAdShowing(placement.getName());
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
          showListener.onContextualAdDismissed(placement.getName());
        }
      }
    });
  }

  /**
   * Varargs extras let callers log with or without a message pair.
   */
  private void log(EventType eventType, Pair<String, Object>... extras) {
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.INTERSTITIAL, eventType, extras);
  }
}
