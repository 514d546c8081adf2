/*
 * Reports how a provider's offer wall load ended: ready or failed.
 */
package com.cydero.ads.offerwall.interfaces;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface OfferWallProviderLoadListener {
    void onOfferWallReady();

    void onFailure(AdFailureReason reason);
}
