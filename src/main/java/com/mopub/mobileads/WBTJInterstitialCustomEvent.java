/*
 * Subclasses TapjoyCustomEventInterstitial under this package without adding or overriding
 * anything.
 */
package com.mopub.mobileads;

import com.cydero.ads.networks.mopub.events.interstitial.TapjoyCustomEventInterstitial;

public class WBTJInterstitialCustomEvent extends TapjoyCustomEventInterstitial {
}
