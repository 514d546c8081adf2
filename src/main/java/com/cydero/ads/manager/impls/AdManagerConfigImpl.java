/*
 * Holds the switches and settings that AdManagerImpl reads when it decides which ad sub-managers
 * to build. Values are set once through the constructor and only read back through getters, with
 * no setters. fromResources fills them from named application resources and from the medrect and
 * network configs' own resource loaders, then passes them to the constructor.
 */
package com.cydero.ads.manager.impls;

import android.content.Context;

import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.NetworkConfig;
import com.cydero.ads.utils.resources.JarableResources;

/**
 * Config style class to provide AdManagerImpl with parameters necessary for various
 * components of the ad subsystem.
 */
public class AdManagerConfigImpl implements AdManagerConfig {

    /**
     * One flag per ad kind; AdManagerImpl builds the working sub-manager when a flag is true and
     * the matching Disabled class when it is false.
     */
    private boolean bannersEnabled;
    private boolean interstitialsEnabled;
    private boolean incentivizedEnabled;
    private boolean offerWallEnabled;
    private boolean contextualAdEnabled;

    /**
     * Nested configs built by their own fromResources methods; AdManagerImpl reads the network
     * config only when banners are enabled.
     */
    private MedrectConfig medrectConfig;
    private NetworkConfig networkConfig;

    private String incentivizedControlUrl;
    private String interstitialControlUrl;

    /**
     * Arguments are stored exactly as given, with no null or format checks on the configs or URLs.
     */
    public AdManagerConfigImpl(boolean bannersEnabled, boolean interstitialsEnabled,
                               boolean incentivizedEnabled, boolean offerWallEnabled, boolean contextualAdEnabled,
                               MedrectConfig medrectConfig, NetworkConfig networkConfig,
                               String incentivizedControlUrl, String interstitialControlUrl) {
        this.bannersEnabled = bannersEnabled;
        this.interstitialsEnabled = interstitialsEnabled;
        this.incentivizedEnabled = incentivizedEnabled;
        this.offerWallEnabled = offerWallEnabled;
        this.contextualAdEnabled = contextualAdEnabled;

        this.medrectConfig = medrectConfig;
        this.networkConfig = networkConfig;

        this.incentivizedControlUrl = incentivizedControlUrl;
        this.interstitialControlUrl = interstitialControlUrl;
    }

    /**
     * @see AdManagerConfig
     */
    @Override
    public boolean bannersEnabled() { return bannersEnabled; }

    /**
     * @see AdManagerConfig
     */
    @Override
    public boolean interstitialsEnabled() { return interstitialsEnabled; }

    /**
     * @see AdManagerConfig
     */
    @Override
    public boolean incentivizedEnabled() { return incentivizedEnabled; }

    /**
     * @see AdManagerConfig
     */
    @Override
    public boolean offerWallEnabled() {
        return offerWallEnabled;
    }

    /**
     * @see AdManagerConfig
     */
    @Override
    public MedrectConfig getMedrectConfig() { return medrectConfig; }

    /**
     * @see AdManagerConfig
     */
    @Override
    public NetworkConfig getNetworkConfig() { return networkConfig; }

    /**
     * @see AdManagerConfig
     */
    @Override
    public String getIncentivizedControlUrl() { return incentivizedControlUrl; }

    /**
     * @see AdManagerConfig
     */
    @Override
    public String getInterstitialControlUrl() { return interstitialControlUrl; }

    /**
     * @see AdManagerConfig
     */
    @Override
    public boolean contextualAdEnabled() { return contextualAdEnabled; }

    /**
     * Return a config instance based on the current values in the resources of the application,
     * to be used by AdManagerImpl.
     */
    public static AdManagerConfigImpl fromResources(Context context, Boolean isDebug) {
        // Each flag and URL below is looked up by its string key through this single resources
        // wrapper.
        JarableResources resources = new JarableResources(context);

        boolean bannersEnabled =
                resources.getBoolean("cydero.ads_config_banners.enabled");

        boolean interstitialsEnabled =
                resources.getBoolean("cydero.ads_config_interstitials.enabled");

        boolean incentivizedEnabled =
                resources.getBoolean("cydero.ads_config_incentivized.enabled");

        boolean offerWallEnabled =
                resources.getBoolean("cydero.ads_config_offerwall.enabled");

        boolean contextualAdEnabled =
                resources.getBoolean("cydero.ads_config_contextualad.enabled");

        String incentivizedControlUrl =
                resources.getString("cydero.ads_config_incentivized_control.url");

        // isDebug goes only to the network config, so it can change network settings but none of
        // the flags or URLs read here.
        MedrectConfig medrectConfig = MedrectConfig.fromResources(context);
        NetworkConfig networkConfig = NetworkConfig.fromResources(context, isDebug);

        String interstitialControlUrl =
                resources.getString("cydero.ads_config_interstitial_control.url");

        // Argument order must match the constructor: five flags, two configs, then the
        // incentivized URL before the interstitial URL; swapping the two String URLs would still
        // compile.
        return new AdManagerConfigImpl(
                bannersEnabled, interstitialsEnabled, incentivizedEnabled, offerWallEnabled, contextualAdEnabled,
                medrectConfig, networkConfig,
                incentivizedControlUrl, interstitialControlUrl);
    }
}
