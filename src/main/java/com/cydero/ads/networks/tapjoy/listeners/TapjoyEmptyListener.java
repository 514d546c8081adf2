/*
 * Gives every Tapjoy placement callback an empty body. A listener can extend this class and
 * override only the events it reacts to; any callback it leaves alone is ignored.
 */
package com.cydero.ads.networks.tapjoy.listeners;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

/**
 * A Tapjoy placement listener that does nothing; subclasses override the events they use.
 */
public class TapjoyEmptyListener implements TJPlacementListener {
  @Override
  public void onRequestSuccess(TJPlacement placement) {
  }

  @Override
  public void onContentReady(TJPlacement placement) {
  }

  @Override
  public void onContentShow(TJPlacement placement) {
  }

  @Override
  public void onContentDismiss(TJPlacement placement) {
  }

  @Override
  public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
  }

  @Override
  public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
  }
}
