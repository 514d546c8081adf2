/*
 * Parses a placement id string into an Integer, treating 0 as no placement, and can build itself
 * from a resource string.
 */
package com.cydero.ads.networks.appnexus;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class AppnexusConfig {

    private Integer placementId = 0;

    public AppnexusConfig(String placementId) {
        // Integer.parseInt throws NumberFormatException for null, empty, decimal or non-numeric
        // text, so all of these fall back to 0. Input "0" also gives 0, so hasPlacementId returns
        // false in both cases.
        try {
            this.placementId = Integer.parseInt(placementId);
        } catch (NumberFormatException e) {
            this.placementId = 0;
        }
    }

    public boolean hasPlacementId() {
        // The literal 0 is autoboxed to an Integer, so equals compares values rather than
        // references.
        return !placementId.equals(0);
    }

    public Integer placementIdToInt() {
        return placementId;
    }

    /**
     * Returns an instance of {@link AppnexusConfig}, using the values declared
     * in the resources.
     *
     * @return the config object
     */
    public static AppnexusConfig fromResources(final Context context) {
        JarableResources jarableResources = new JarableResources(context);

        final String placementId = jarableResources.getString(
                "cydero.ads_config.network.mopub_appnexus_placement.id"
        );

        return new AppnexusConfig(placementId);
    }
}
