/*
 * Receives MAX ad view callbacks, passes them on as JSON to a Unity ad view listener, and updates
 * the ready flag of its owning mediator. Load and display events are dropped once the mediator
 * reports the view as dismissed, and failures hide the container. When showAutomatically is set, a
 * loaded ad is announced and shown at once. The mediator's showNow calls onAdViewShown and
 * onAdViewShowFailed, and loadNow calls onAdViewLoadFailed when creating the view throws.
 */
package com.cydero.ads.networks.max.adview;

import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.networks.max.MaxMediator;

public abstract class AdViewMaxAdListener implements MaxAdViewAdListener {
  protected final AdViewMaxMediator adViewMaxMediator;

  protected final FrameLayout adViewLayout;
  /**
   * The mediator's showNow sets this to true, so after a manual show every later load, such as one
   * from auto refresh, is shown at once.
   */
  private boolean showAutomatically = false;
  private final IAdViewEventsListener adViewEventsListener;

  public AdViewMaxAdListener(AdViewMaxMediator adViewMaxAdView,
                             FrameLayout adViewLayout, boolean showAutomatically,
                             IAdViewEventsListener adViewEventsListener) {
    this.adViewMaxMediator = adViewMaxAdView;
    this.adViewLayout = adViewLayout;
    this.showAutomatically = showAutomatically;
    this.adViewEventsListener = adViewEventsListener;
  }

  @Override
  public void onAdLoaded(MaxAd maxAd) {
    // A load that finishes after hideAdView set the dismissed flag is ignored and is not marked
    // ready.
    if (!adViewMaxMediator.isAdViewDismissed()) {
      String maxAdJson = MaxMediator.generateMaxAdJSonString(maxAd);
      if (adViewEventsListener != null) {
        adViewEventsListener.OnAdViewLoaded(maxAdJson);
      }

      //Ads banner is in ready mode
      adViewMaxMediator.setIsReadyToShow(true);

      // showAdView clears the ready flag again, so an ad shown automatically is not reported as
      // available for a manual show.
      if (showAutomatically) {
        if (adViewEventsListener != null) {
          adViewEventsListener.OnAdViewWillShow("");
        }
        adViewMaxMediator.showAdView();
      }
    }
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError maxError) {
    // The flag is cleared even when the view is dismissed, so isAdViewAvailable stays false after
    // a failure.
    adViewMaxMediator.setIsReadyToShow(false);

    if (!adViewMaxMediator.isAdViewDismissed()) {

      // The container is hidden so nothing from the failed ad remains on screen; the ad view
      // stays in it, so an ad that a later auto-refresh loads shows there.
      adViewLayout.setVisibility(View.INVISIBLE);

      String adErrorJson = MaxMediator.generateMaxErrorJsonString(adUnitId, maxError);

      if (adViewEventsListener != null) {
        adViewEventsListener.OnAdViewLoadFailed(adErrorJson);
      }
    }
  }

  /**
   * Invoked when the ad has been successfully displayed on screen.
   */
  @Override
  public void onAdDisplayed(MaxAd maxAd) {
  }

  /**
   * Invoked when the ad could not be displayed.
   */
  @Override
  public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    adViewMaxMediator.setIsReadyToShow(false);

    if (!adViewMaxMediator.isAdViewDismissed()) {

      adViewLayout.setVisibility(View.INVISIBLE);

      String adErrorJson = MaxMediator.generateMaxErrorJsonString(maxAd.getAdUnitId(), maxError);

      if (adViewEventsListener != null) {
        adViewEventsListener.OnAdViewShowFailed(adErrorJson);
      }
    }
  }

  @Override
  public void onAdClicked(MaxAd maxAd) {
    // Clicks are passed on even after dismissal, unlike load and display events.
    if (adViewEventsListener != null) {
      adViewEventsListener.OnAdViewClicked();
    }

  }

  @Override
  public void onAdExpanded(MaxAd maxAd) { }

  @Override
  public void onAdCollapsed(MaxAd maxAd) { }

  @Override
  public void onAdHidden(MaxAd maxAd) { }

  public void onAdViewShown() {
    if (!adViewMaxMediator.isAdViewDismissed()) {
      if (adViewEventsListener != null) {
        adViewEventsListener.OnAdViewShown("");
      }
    }
  }

  /**
   * Unlike onAdViewShown, these two forwarders do not check the dismissed flag.
   */
  public void onAdViewShowFailed(String adErrorJson) {
    if (adViewEventsListener != null) {
      adViewEventsListener.OnAdViewShowFailed(adErrorJson);
    }
  }

  public void onAdViewLoadFailed(String adErrorJson) {
    if (adViewEventsListener != null) {
      adViewEventsListener.OnAdViewLoadFailed(adErrorJson);
    }
  }

  public void setShowAutomatically(boolean showAutomatically) {
    this.showAutomatically = showAutomatically;
  }
}
