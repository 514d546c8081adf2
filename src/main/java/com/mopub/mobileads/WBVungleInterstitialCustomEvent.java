/*
 * Subclasses VungleCustomEventInterstitial under this package without adding or overriding
 * anything.
 */
package com.mopub.mobileads;

import com.cydero.ads.networks.mopub.events.interstitial.VungleCustomEventInterstitial;

public class WBVungleInterstitialCustomEvent extends VungleCustomEventInterstitial {
}
