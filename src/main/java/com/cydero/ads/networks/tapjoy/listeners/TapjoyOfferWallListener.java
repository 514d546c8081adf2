/*
 * Relays Tapjoy placement callbacks for the offer wall to the offer-wall load and show listeners,
 * posting each one to the UI thread of the held activity. TapjoyProvider builds one of these per
 * loadOfferWall call and attaches the show listener in showOfferWall before showing content.
 * Request errors are mapped through TapjoyProvider.getFailureReason. A dismissal is reported as
 * the offer wall finishing. Each relayed event is logged with the offer-wall ad type.
 */
package com.cydero.ads.networks.tapjoy.listeners;

import android.app.Activity;
import androidx.annotation.Nullable;
import android.util.Pair;

import com.cydero.ads.networks.tapjoy.TapjoyProvider;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderLoadListener;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderShowListener;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;

import org.jetbrains.annotations.NotNull;

import static com.cydero.ads.manager.enums.AdFailureReason.NO_AD_AVAILABLE;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISMISSED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAYED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_FAILED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_SUCCEEDED;

public class TapjoyOfferWallListener extends TapjoyEmptyListener {

  /**
   * Not final: setShowListener swaps in the showing activity so later callbacks post to its UI
   * thread.
   */
  private Activity activity;
  @NotNull
  private final OfferWallProviderLoadListener loadListener;
  /**
   * Null until showOfferWall attaches it; show and dismiss events are then only logged.
   */
  @Nullable
  private OfferWallProviderShowListener showListener;

  public TapjoyOfferWallListener(@NotNull Activity activity, @NotNull OfferWallProviderLoadListener loadListener) {
    this.activity = activity;
    this.loadListener = loadListener;
  }

  public void setShowListener(Activity activity, OfferWallProviderShowListener showListener) {
    if (!this.activity.equals(activity)) {
      this.activity = activity;
    }
    this.showListener = showListener;
  }

  @Override
  public void onRequestSuccess(final TJPlacement placement) {
    // Only an empty response is reported as a failure here; when content is available, readiness
    // arrives through onContentReady.
    if (!placement.isContentAvailable()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          log(AD_LOAD_FAILED, new Pair<String, Object>("Message", "No Content"));
          loadListener.onFailure(NO_AD_AVAILABLE);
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
        // Request errors become a failure reason via TapjoyProvider.getFailureReason, which yields
        // UNSPECIFIED for every code.
        loadListener.onFailure(TapjoyProvider.getFailureReason(error));
      }
    });
  }

  @Override
  public void onContentReady(final TJPlacement placement) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        log(AD_LOAD_SUCCEEDED);
        loadListener.onOfferWallReady();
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
          showListener.onOfferWallShown();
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
          // A dismissal of the wall is reported to the caller as the offer wall finishing.
          showListener.onOfferWallFinished();
        }
      }
    });
  }

  /**
   * Logs under the offer-wall ad type with any optional message pairs.
   */
  private void log(EventType eventType, Pair<String, Object>... extras) {
    AdLog.log(SystemLayer.PROVIDER, AdNetwork.Tapjoy, AdType.OFFERWALL, eventType, extras);
  }
}
