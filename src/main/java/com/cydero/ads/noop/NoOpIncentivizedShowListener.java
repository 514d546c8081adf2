/*
 * Receives incentivized ad callbacks keyed by zone ID and ignores every one, covering shown,
 * finished, failure and loaded, keeping no state and reacting to nothing.
 */
package com.cydero.ads.noop;

import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;

public class NoOpIncentivizedShowListener implements IncentivizedShowListener {

  @Override
  public void onIncentivizedShown(String zoneID) {

  }

  @Override
  public void onIncentivizedFinished(String zoneID) {

  }

  @Override
  public void onFailure(String zoneID, AdFailureReason reason) {

  }

  @Override
  public void onIncentivizedLoaded(String zoneID) {

  }
}
