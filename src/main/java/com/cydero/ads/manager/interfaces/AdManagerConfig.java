/*
 * Declares the settings an ad manager reads: an on/off switch per ad type, control URLs for
 * incentivized and interstitial ads, and the medrect and network configs.
 */
package com.cydero.ads.manager.interfaces;

import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.networks.NetworkConfig;

public interface AdManagerConfig {
  boolean bannersEnabled();
  boolean contextualAdEnabled();
  boolean incentivizedEnabled();
  boolean interstitialsEnabled();
  boolean offerWallEnabled();
  String getIncentivizedControlUrl();
  String getInterstitialControlUrl();
  MedrectConfig getMedrectConfig();
  NetworkConfig getNetworkConfig();
}
