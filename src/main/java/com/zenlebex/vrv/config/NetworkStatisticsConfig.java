/*
 * Interval section for network_statistics_config; it gives BaseIntervalConfig a default interval
 * of one day (AlarmManager.INTERVAL_DAY, 86,400,000 ms).
 */
package com.zenlebex.vrv.config;

import android.app.AlarmManager;

public class NetworkStatisticsConfig extends BaseIntervalConfig {

    private static final String NETWORK_STATISTICS_CONFIG = "network_statistics_config";

    NetworkStatisticsConfig(String configStr) {
        super(configStr);
    }

    @Override
    long getDefaultInterval() {
        return AlarmManager.INTERVAL_DAY;
    }

    @Override
    protected String getName() {
        return NETWORK_STATISTICS_CONFIG;
    }
}
