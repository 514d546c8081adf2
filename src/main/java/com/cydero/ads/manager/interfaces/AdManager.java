/*
 * Combines the banner, incentivized, interstitial, offer wall and contextual ad manager contracts
 * into one type, and adds access to the shared keyword store that providers read.
 */
package com.cydero.ads.manager.interfaces;

import com.cydero.ads.banner.interfaces.BannerAdManager;
import com.cydero.ads.contextualAd.interfaces.ContextualAdManager;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdManager;
import com.cydero.ads.interstitial.interfaces.InterstitialAdManager;
import com.cydero.ads.offerwall.interfaces.OfferWallManager;
import com.cydero.ads.utils.keywords.KeywordStore;

public interface AdManager extends BannerAdManager, IncentivizedAdManager, InterstitialAdManager,
                                   OfferWallManager, ContextualAdManager {
  KeywordStore getKeywordStore();
}
