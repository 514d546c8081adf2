/*
 * Accepts contextual ad show callbacks and discards each one: showing, failure and dismissal all
 * return without any effect or state change.
 */
package com.cydero.ads.noop;

import com.cydero.ads.ContextualAdShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;

public class NoOpContextualAdShowListener implements ContextualAdShowListener {
  @Override
  public void onContextualAdShowing(String tag) {

  }

  @Override
  public void onFailure(AdFailureReason reason, String tag) {

  }

  @Override
  public void onContextualAdDismissed(String tag) {

  }
}
