/*
 * Interval section for demographics_config; it gives BaseIntervalConfig a default interval of one
 * day (AlarmManager.INTERVAL_DAY, 86,400,000 ms).
 */
package com.zenlebex.vrv.config;

import android.app.AlarmManager;

public class DemographicsConfig extends BaseIntervalConfig {

    private static final String DEMOGRAPHICS_CONFIG = "demographics_config";

    DemographicsConfig(String configStr) {
        super(configStr);
    }

    @Override
    long getDefaultInterval() {
        return AlarmManager.INTERVAL_DAY;
    }

    @Override
    protected String getName() {
        return DEMOGRAPHICS_CONFIG;
    }
}
