package com.zenlebex.vrv.config;

import android.text.format.DateUtils;

/**
 * class {@code RefreshConfig} holds the refresh interval, one day by default
 */
public class RefreshConfig extends BaseIntervalConfig {

    private static final String REFRESH_CONFIG = "refresh_config";

    RefreshConfig(String configStr) {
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
        return REFRESH_CONFIG;
    }
}
