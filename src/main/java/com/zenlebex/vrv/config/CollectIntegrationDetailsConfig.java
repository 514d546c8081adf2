/*
 * Holds four per-integration collection flags for the integration details category. Each flag is
 * read through the inherited isCollectEnabled with a key built from the category name, an
 * underscore and a suffix. getName supplies that category prefix, and the flags stay false until
 * initVariables runs and fills them. Equality and hashing combine the inherited state with all
 * four flags, so two instances differ if any flag or the base state differs.
 */
package com.zenlebex.vrv.config;

import java.util.List;

public class CollectIntegrationDetailsConfig extends CollectConfig {

    private static final String INTEGRATION_DETAILS = "integrationDetails";
    /**
     * Keys are derived from the category name; this one is "integrationDetails_dfpConfigurations".
     * Renaming INTEGRATION_DETAILS changes every key and the name getName returns.
     */
    private static final String DFP_CONFIGURATIONS = INTEGRATION_DETAILS + "_dfpConfigurations";
    private static final String MOPUB_CONFIGURATIONS = INTEGRATION_DETAILS + "_mopubConfigurations";
    private static final String APPNEXUS_CONFIGURATIONS = INTEGRATION_DETAILS + "_appnexusConfigurations";
    private static final String V_CONFIGURATIONS = INTEGRATION_DETAILS + "_verveConfigurations";

    private boolean dfpConfigurations;
    private boolean mopubConfigurations;
    private boolean appnexusConfigurations;
    private boolean vConfigurations;

    CollectIntegrationDetailsConfig() {
    }

    CollectIntegrationDetailsConfig(List<String> whiteListedSdkKeys, List<String> blackListedSdkKeys) {
        super(whiteListedSdkKeys, blackListedSdkKeys);
    }

    @Override
    String getName() {
        return INTEGRATION_DETAILS;
    }

    @Override
    void initVariables() {
        dfpConfigurations = isCollectEnabled(DFP_CONFIGURATIONS);
        mopubConfigurations = isCollectEnabled(MOPUB_CONFIGURATIONS);
        appnexusConfigurations = isCollectEnabled(APPNEXUS_CONFIGURATIONS);
        vConfigurations = isCollectEnabled(V_CONFIGURATIONS);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing the exact runtime class, not using instanceof, means an instance of a subclass
        // is never equal to this one. A null argument returns false before super.equals is
        // reached.
        if (o == null || CollectIntegrationDetailsConfig.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CollectIntegrationDetailsConfig that = (CollectIntegrationDetailsConfig) o;

        if (dfpConfigurations != that.dfpConfigurations) return false;
        if (mopubConfigurations != that.mopubConfigurations) return false;
        if (appnexusConfigurations != that.appnexusConfigurations) return false;
        return vConfigurations == that.vConfigurations;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (dfpConfigurations ? 1 : 0);
        result = 31 * result + (mopubConfigurations ? 1 : 0);
        result = 31 * result + (appnexusConfigurations ? 1 : 0);
        result = 31 * result + (vConfigurations ? 1 : 0);
        return result;
    }

    public boolean isDfpConfigurations() {
        return dfpConfigurations;
    }

    public boolean isMopubConfigurations() {
        return mopubConfigurations;
    }

    public boolean isAppnexusConfigurations() {
        return appnexusConfigurations;
    }

    public boolean isvConfigurations() {
        return vConfigurations;
    }
}
