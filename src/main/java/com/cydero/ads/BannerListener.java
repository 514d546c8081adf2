package com.cydero.ads;

import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * Placement of one banner: placed (with a handle that removes it), loaded, or failed.
 */
public interface BannerListener {
    void onBannerPlaced(AdBanner adBanner);

    void onBannerLoaded();

    void onFailure(AdFailureReason errorCode);
}
