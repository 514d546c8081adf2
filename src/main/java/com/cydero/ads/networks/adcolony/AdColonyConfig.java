/*
 * Carries the four AdColony settings, which fromResources reads from string resources and toString
 * prints; the fields are public and mutable.
 */
package com.cydero.ads.networks.adcolony;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class AdColonyConfig {
  public String clientOptions;
  public String appId;
  public String interstitialZoneId;
  public String incentivizedZoneId;

  public AdColonyConfig(String clientOptions,
                        String appId,
                        String interstitialZoneId,
                        String incentivizedZoneId) {
    this.clientOptions = clientOptions;
    this.appId = appId;
    this.interstitialZoneId = interstitialZoneId;
    this.incentivizedZoneId = incentivizedZoneId;
  }

  /**
   * Each value comes from its own resource key through JarableResources. The keys mix dots and
   * underscores, so they must be copied exactly when adding entries.
   */
  public static AdColonyConfig fromResources(Context context) {
    JarableResources resources = new JarableResources(context);
    String clientOptions = resources.getString("cydero.ads_config.network.adcolony_client.options");
    String appId = resources.getString("cydero.ads_config.network.adcolony_app.id");
    String interstitialZoneId = resources.getString("cydero.ads_config.network.adcolony_interstitial_zone_id");
    String incentivizedZoneId = resources.getString("cydero.ads_config.network.adcolony_incentivized_zone_id");
    AdColonyConfig config = new AdColonyConfig(clientOptions, appId,
                                               interstitialZoneId, incentivizedZoneId);
    return config;
  }

  /**
   * For example, with appId "app1" and the other fields null, this yields "clientOptions: null,
   * appId: app1, interstitialZoneId: null, incentivizedZoneId: null", since %s prints null as
   * "null".
   */
  @Override
  public String toString() {
    return String.format(
      "clientOptions: %s, appId: %s, interstitialZoneId: %s, incentivizedZoneId: %s",
      clientOptions, appId, interstitialZoneId, incentivizedZoneId
    );
  }
}
