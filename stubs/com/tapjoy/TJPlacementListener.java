// Stand-in for the Tapjoy SDK's placement listener (see Tapjoy.java). A failure comes as a TJError;
// a listener may take it under the core's name, unnamed.PlacementError, instead.
package com.tapjoy;

import unnamed.PlacementError;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    default void onRequestFailure(TJPlacement placement, TJError error) {
        onRequestFailure(placement, (PlacementError) error);
    }

    default void onRequestFailure(TJPlacement placement, PlacementError error) {
    }

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);

    default void onClick(TJPlacement placement) {
    }
}
