package com.cydero.ads.offerwall.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.OfferWallLoadListener;
import com.cydero.ads.OfferWallShowListener;

/**
 * Receives activity lifecycle callbacks so the offer wall providers can follow the host activity.
 */
public interface OfferWallManager extends Application.ActivityLifecycleCallbacks {

  /**
   * 1. Load an offerWall ad.
   * 2. Store the available offerWall ad.
   * 3. Call load listener when an ad is available for showing.
   *
   * @param activity the Activity context
   * @param listener listener to notify an ad has been loaded.
   */
  void loadOfferWall(Activity activity, OfferWallLoadListener listener);

  /**
   * 1. Show the stored offerWall ad.
   * 2. Call listener notifying show state and ad closed.
   *
   * @param activity the Activity context
   * @param listener listener to notify called shows.
   */
  void showOfferWall(Activity activity, OfferWallShowListener listener);
}
