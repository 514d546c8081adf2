/*
 * Accepts contextual ad load callbacks and ignores them; both the ready and failure notifications
 * do nothing.
 */
package com.cydero.ads.noop;

import com.cydero.ads.ContextualAdLoadListener;
import com.cydero.ads.manager.enums.AdFailureReason;

public class NoOpContextualAdLoadListener implements ContextualAdLoadListener {
  @Override
  public void onContextualAdReady(String tag) {

  }

  @Override
  public void onFailure(AdFailureReason reason, String tag) {

  }
}
