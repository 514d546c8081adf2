package com.zenlebex.vrv.config;

import android.text.format.DateUtils;

/**
 * class {@code SettingsConfig} holds the settings interval, one day by default
 */
public class SettingsConfig extends BaseIntervalConfig {

    private static final String SETTINGS_CONFIG = "settings_config";

    SettingsConfig(String configStr) {
        super(configStr);
    }

    /**
     * DAY_IN_MILLIS is 86,400,000 ms, and it is used when the config gives no interval.
     */
    @Override
    long getDefaultInterval() {
        return DateUtils.DAY_IN_MILLIS;
    }

    @Override
    protected String getName() {
        return SETTINGS_CONFIG;
    }
}
