/*
 * The caller's callback for one offer wall load: ready, or failed with a reason.
 */
package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface OfferWallLoadListener {
    void onOfferWallReady();

    void onFailure(AdFailureReason errorCode);
}
