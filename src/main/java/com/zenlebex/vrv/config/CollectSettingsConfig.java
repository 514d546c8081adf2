/*
 * Holds eight collection flags for the settings category: time zone, global location setting,
 * language, region, proxy, external storage, and fine and coarse location. initVariables fills
 * each one from the inherited isCollectEnabled with a key of "settings_" plus a suffix, and the
 * flags are false until it runs. equals and hashCode combine the inherited state with the eight
 * flags in one shared order.
 */
package com.zenlebex.vrv.config;

import java.util.List;

public class CollectSettingsConfig extends CollectConfig {

    private static final String SETTINGS = "settings";
    private static final String SETTINGS_TIMEZONE = SETTINGS + "_timezone";
    /**
     * Suffixes are written in mixed case. This one gives "settings_locationenabledglobal", while
     * the fine location key is "settings_fineLocation".
     */
    private static final String SETTINGS_LOCATIONS_ENABLED_GLOBAL = SETTINGS + "_locationenabledglobal";
    private static final String SETTINGS_LANGUAGE = SETTINGS + "_language";
    private static final String SETTINGS_REGION = SETTINGS + "_region";
    private static final String SETTINGS_FINE_LOCATION= SETTINGS + "_fineLocation";
    private static final String SETTINGS_COARSE_LOCATION= SETTINGS + "_coarseLocation";
    private static final String SETTINGS_EXTERNAL_STORAGE= SETTINGS + "_externalStorage";
    private static final String SETTINGS_PROXY = SETTINGS + "_proxy";

    private boolean timeZone;
    private boolean locationsEnabledGlobal;
    private boolean language;
    private boolean region;
    private boolean proxy;
    private boolean externalStorage;
    private boolean fineLocation;
    private boolean coarseLocation;


    CollectSettingsConfig() {
    }

    CollectSettingsConfig(List<String> whiteListedSdkKeys, List<String> blackListedSdkKeys) {
        super(whiteListedSdkKeys, blackListedSdkKeys);
    }

    @Override
    String getName() {
        return SETTINGS;
    }

    @Override
    void initVariables() {
        // Fields are paired with their keys by name, not by declaration order. For example, proxy
        // takes SETTINGS_PROXY, which is declared last among the constants but read fifth here.
        timeZone = isCollectEnabled(SETTINGS_TIMEZONE);
        locationsEnabledGlobal = isCollectEnabled(SETTINGS_LOCATIONS_ENABLED_GLOBAL);
        language = isCollectEnabled(SETTINGS_LANGUAGE);
        region = isCollectEnabled(SETTINGS_REGION);
        proxy = isCollectEnabled(SETTINGS_PROXY);
        externalStorage = isCollectEnabled(SETTINGS_EXTERNAL_STORAGE);
        fineLocation = isCollectEnabled(SETTINGS_FINE_LOCATION);
        coarseLocation = isCollectEnabled(SETTINGS_COARSE_LOCATION);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null or a different runtime class returns false at once. Only then is super.equals
        // consulted, followed by the eight flags, stopping at the first mismatch.
        if (o == null || CollectSettingsConfig.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CollectSettingsConfig that = (CollectSettingsConfig) o;

        if (timeZone != that.timeZone) return false;
        if (locationsEnabledGlobal != that.locationsEnabledGlobal) return false;
        if (language != that.language) return false;
        if (region != that.region) return false;
        if (proxy != that.proxy) return false;
        if (externalStorage != that.externalStorage) return false;
        if (fineLocation != that.fineLocation) return false;
        return coarseLocation == that.coarseLocation;

    }

    @Override
    public int hashCode() {
        // Example with a base hash of 0: only coarseLocation true gives 1, because every earlier
        // step leaves 0. Only timeZone true gives 31^7 = 27512614111, which overflows int and
        // wraps to 1742810335 under Java int arithmetic.
        int result = super.hashCode();
        result = 31 * result + (timeZone ? 1 : 0);
        result = 31 * result + (locationsEnabledGlobal ? 1 : 0);
        result = 31 * result + (language ? 1 : 0);
        result = 31 * result + (region ? 1 : 0);
        result = 31 * result + (proxy ? 1 : 0);
        result = 31 * result + (externalStorage ? 1 : 0);
        result = 31 * result + (fineLocation ? 1 : 0);
        result = 31 * result + (coarseLocation ? 1 : 0);
        return result;
    }

    public boolean isTimeZone() {
        return timeZone;
    }

    public boolean isLocationsEnabledGlobal() {
        return locationsEnabledGlobal;
    }

    public boolean isLanguage() {
        return language;
    }

    public boolean isRegion() {
        return region;
    }

    public boolean isProxy() {
        return proxy;
    }

    public boolean isExternalStorage() {
        return externalStorage;
    }

    public boolean isFineLocation() {
        return fineLocation;
    }

    public boolean isCoarseLocation() {
        return coarseLocation;
    }
}
