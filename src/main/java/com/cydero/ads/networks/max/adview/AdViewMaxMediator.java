/*
 * Manages one MAX ad view inside a FrameLayout that is added over the Unity activity. The public
 * instance methods take the current Unity activity and post work to its UI thread through the
 * static do helpers, which call the private Now methods that touch the views. The flags are
 * volatile because they are written on the calling thread and read on the UI thread and in
 * callbacks. setAdViewLayout must create the container before a load can succeed. Loading replaces
 * any earlier ad view, showing starts auto refresh and makes the container visible, and hiding
 * destroys the ad view.
 */
package com.cydero.ads.networks.max.adview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.cydero.ads.networks.AdFailureReason;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public abstract class  AdViewMaxMediator {
  /**
   * Set by hideAdView and cleared by loadAdView on the calling thread. While it is true, the
   * listener drops load and display events.
   */
  private volatile boolean adViewDismissed = false;
  /**
   * True only between a successful load and the next show, hide, failure or new load.
   */
  protected volatile boolean isReadyToShow = false;
  private String adViewPlacement;
  protected Activity unityActivity;
  protected AdViewMaxAdListener adViewMaxAdListener;
  protected FrameLayout adViewLayout;
  protected MaxAdView maxAdView;

  public static void doFadeIn(AdViewMaxMediator adViewMaxMediator, float duration) {
    adViewMaxMediator.fadeInNow(duration);
  }

  public static void doFadeOut(AdViewMaxMediator adViewMaxMediator, float duration) {
    adViewMaxMediator.fadeOutNow(duration);
  }

  public static void doHide(AdViewMaxMediator adViewMaxMediator) {
    adViewMaxMediator.hideNow();
  }

  /**
   * Loads an ad in the view.
   * Auto refresh is started if autoShow param is true and stopped otherwise.
   */
  public static void doLoad(AdViewMaxMediator adViewMaxMediator, AdViewMaxAdListener adViewMaxAdListener, String placement,
                    boolean autoShow, Map<String, Object> localExtraParameters) {
    adViewMaxMediator.loadNow(adViewMaxAdListener, placement, autoShow, localExtraParameters);
  }

  /**
   * Common method to destroy the ad view, if any.
   * Used by hide and load.
   */
  private void destroyAdView() {
    if (maxAdView != null) {
      // This extra parameter, set before stopAutoRefresh, lets the refresh stop take effect at
      // once.
      maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

      maxAdView.stopAutoRefresh();

      // The listener is detached before destroy, so callbacks from the old view no longer reach it
      // once the view is replaced.
      maxAdView.setListener(null);

      if (adViewLayout != null) {
        adViewLayout.removeView(maxAdView);
      }
      maxAdView.destroy();
      // Cleared so that later fade, show and availability checks see that no ad view exists.
      maxAdView = null;
    }
  }

  /**
   * Method to set/update the layout based on width, height and margin from left and top.
   * On subsequent calls it will just update the layout params.
   * On first call will create the layout.
   */
  public static void doSetLayout(AdViewMaxMediator adViewMaxMediator, final int width, final int height,
                         final int leftMargin, final int topMargin,
                         final String placement) {
    adViewMaxMediator.setLayoutNow(width, height, leftMargin,
        topMargin,
        placement);
  }

  /**
   * Method to show the ad.
   */
  public static void doShow(AdViewMaxMediator adViewMaxMediator) {
    adViewMaxMediator.showNow();
  }

  /**
   * Does nothing until an ad view exists. The duration is in seconds, so 0.5 gives a 500 ms
   * animation.
   */
  private void fadeInNow(float fadeInDuration) {
    if (maxAdView != null) {
      adViewLayout.setAlpha(0.0f);
      adViewLayout.setVisibility(View.VISIBLE);

      // setListener(null) drops any fade-out end listener, so an earlier fade-out cannot hide the
      // container after this fade-in starts.
      adViewLayout
          .animate()
          .alpha(1.0f)
          .setDuration((long) (fadeInDuration * 1000))
          .setListener(null);
    }
  }

  /**
   * The end listener sets the container to GONE once it reaches zero alpha. showNow and fadeInNow
   * clear this listener so a replaced fade-out does not hide the container.
   */
  private void fadeOutNow(float fadeOutDuration) {
    if (maxAdView != null) {
      adViewLayout.setAlpha(1.0f);
      adViewLayout
          .animate()
          .alpha(0.0f)
          .setDuration((long) (fadeOutDuration * 1000))
          .setListener(
              new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  adViewLayout.setVisibility(View.GONE);
                }
              });
    }
  }

  /**
   * The ad view is destroyed, not just hidden, so showing again needs a new loadAdView.
   */
  private void hideNow() {
    destroyAdView();
    if (adViewLayout != null) {
      adViewLayout.setVisibility(View.GONE);
    }
  }

  private void loadNow(AdViewMaxAdListener adViewMaxAdListener, String placement,
                       boolean autoShow, Map<String, Object> localExtraParameters) {

    this.adViewMaxAdListener = adViewMaxAdListener;
    // Create the banner.
    try {
      // Any earlier ad view is torn down first, so the container holds only one.
      destroyAdView();

      maxAdView = new MaxAdView(placement, unityActivity);
      maxAdView.setListener(this.adViewMaxAdListener);

      // Without auto show, refresh is stopped so the loaded ad waits for showAdView, which
      // restarts it.
      if (autoShow) {
        maxAdView.startAutoRefresh();
      } else {
        maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        maxAdView.stopAutoRefresh();
      }
      // This throws if setAdViewLayout has not yet created the container, and the catch below
      // reports it as a load failure.
      adViewLayout.addView(maxAdView);

      for (Map.Entry<String, Object> pair : localExtraParameters.entrySet()) {
        Object value = pair.getValue();
        maxAdView.setLocalExtraParameter(pair.getKey(), value);
      }

      // Reapplies the stored placement to the new view. The placement argument above is the ad
      // unit ID given to MaxAdView.
      setAdViewPlacement(adViewPlacement);
      // Cleared before loading so the old ad's readiness is not reported while the new one loads.
      isReadyToShow = false;
      maxAdView.loadAd();
    } catch (Exception e) {
      adViewMaxAdListener.onAdViewLoadFailed(AdFailureReason.createExceptionJsonString(e));
    }
  }

  private void setLayoutNow(final int width, final int height,
                         final int leftMargin, final int topMargin,
                         final String placement) {
    final FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(width, height);

    params.gravity = Gravity.TOP;
    params.leftMargin = leftMargin;
    params.topMargin = topMargin;
    params.bottomMargin = 0;
    params.rightMargin = 0;

    // Later calls only move or resize the existing container, and the placement argument is then
    // ignored.
    if (adViewLayout != null) {
      adViewLayout.setLayoutParams(params);
    } else {
      LayoutInflater inflater = unityActivity.getLayoutInflater();
      String layoutPackage = unityActivity.getPackageName();

      // The placement names a layout resource in the app package, which getIdentifier looks up by
      // name.
      String resourceName = placement;
      int resourceId = unityActivity.getResources().getIdentifier(resourceName, "layout", layoutPackage);

      adViewLayout = (FrameLayout) inflater.inflate(resourceId, null);
      unityActivity.addContentView(adViewLayout, params);
      // The container starts invisible, and showNow or fadeInNow makes it visible.
      adViewLayout.setVisibility(View.INVISIBLE);
    }
  }

  private void showNow() {
    try {
      if (maxAdView != null) {
        maxAdView.startAutoRefresh();
        // From now on, every later load of this view is shown automatically.
        adViewMaxAdListener.setShowAutomatically(true);
        // A fade-out still running would end transparent and GONE, so it is stopped first.
        adViewLayout.animate().setListener(null).cancel();
        adViewLayout.setAlpha(1.0f);
        adViewLayout.setVisibility(View.VISIBLE);

        adViewLayout.invalidate();
        adViewLayout.requestLayout();

        adViewMaxAdListener.onAdViewShown();
      }
    } catch (Exception e) {
      adViewMaxAdListener.onAdViewShowFailed(AdFailureReason.createExceptionJsonString(e));
    }
  }

  public void fadeInAdView(float fadeInDuration) {

    // Each public method reads the activity from Unity again before posting, because the view work
    // has to run on its UI thread.
    unityActivity = UnityPlayer.currentActivity;
    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        AdViewMaxMediator.doFadeIn(AdViewMaxMediator.this, fadeInDuration);
      }
    });
  }

  public void fadeOutAdView(float fadeOutDuration) {

    unityActivity = UnityPlayer.currentActivity;
    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        AdViewMaxMediator.doFadeOut(AdViewMaxMediator.this, fadeOutDuration);
      }
    });
  }


  public boolean getIsReadyToShow() {
    return isReadyToShow;
  }


  public void hideAdView() {
    // The flags are set at once on the calling thread, so listener callbacks that arrive before
    // the posted hide runs are already ignored.
    adViewDismissed = true;
    isReadyToShow = false;
    
    unityActivity = UnityPlayer.currentActivity;
    
    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        AdViewMaxMediator.doHide(AdViewMaxMediator.this);
      }
    });
  }


  public boolean isAdViewAvailable() {
    // True only when a view exists and its latest load succeeded and has not yet been shown.
    return maxAdView != null && isReadyToShow;
  }

  public boolean isAdViewDismissed() {
    return adViewDismissed;
  }

  public void loadAdView(final String placement, final AdViewMaxAdListener adViewMaxAdListener, final Map<String, Object> localExtraParameters, final boolean showOnLoad) {
    // Mark as not dismissed.
    adViewDismissed = false;
    unityActivity = UnityPlayer.currentActivity;

    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AdViewMaxMediator.doLoad(AdViewMaxMediator.this, adViewMaxAdListener, placement,
            showOnLoad, localExtraParameters);
      }
    });
  }


  public void setAdViewLayout(final String layoutName, final int leftMargin, final int topMargin, final int width,
                              final int height) {

    unityActivity = UnityPlayer.currentActivity;

    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        AdViewMaxMediator.doSetLayout(AdViewMaxMediator.this, width, height, leftMargin, topMargin, layoutName);
      }
    });
  }

  public void setAdViewPlacement(String placement) {
    // The placement is always stored, but it is applied to the view only when it is non-empty and
    // a view exists.
    adViewPlacement = placement;
    if (placement != null && !placement.isEmpty()) {
      if (maxAdView != null) {
        maxAdView.setPlacement(placement);
      }
    }
  }


  public void setIsReadyToShow(boolean isReadyToShow) {
    this.isReadyToShow = isReadyToShow;
  }

  public void showAdView() {
    // Cleared at once, so isAdViewAvailable is false even before the posted show runs.
    isReadyToShow = false;
    unityActivity = UnityPlayer.currentActivity;
    unityActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AdViewMaxMediator.doShow(AdViewMaxMediator.this);
      }
    });
  }
}
