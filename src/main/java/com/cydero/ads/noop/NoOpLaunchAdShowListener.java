/*
 * Discards launch ad callbacks: showing, failure and dismissal each do nothing, and the listener
 * keeps no state.
 */
package com.cydero.ads.noop;

import com.cydero.ads.LaunchAdShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;

public class NoOpLaunchAdShowListener implements LaunchAdShowListener {
  @Override
  public void onLaunchAdShowing() {

  }

  @Override
  public void onLaunchAdFailure(AdFailureReason reason) {

  }

  @Override
  public void onLaunchAdDismissed() {

  }
}
