/*
 * Interval section for integration_details_config; it gives BaseIntervalConfig a default interval
 * of one day (AlarmManager.INTERVAL_DAY, 86,400,000 ms).
 */
package com.zenlebex.vrv.config;

import android.app.AlarmManager;

public class IntegrationDetailsConfig extends BaseIntervalConfig {

    private static final String INTEGRATION_DETAILS_CONFIG = "integration_details_config";

    IntegrationDetailsConfig(String configStr) {
        super(configStr);
    }

    @Override
    long getDefaultInterval() {
        return AlarmManager.INTERVAL_DAY;
    }

    @Override
    protected String getName() {
        return INTEGRATION_DETAILS_CONFIG;
    }
}
