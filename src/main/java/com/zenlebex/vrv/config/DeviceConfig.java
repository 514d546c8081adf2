/*
 * Interval section for device_config; it gives BaseIntervalConfig a default interval of one day
 * (AlarmManager.INTERVAL_DAY, 86,400,000 ms).
 */
package com.zenlebex.vrv.config;

import android.app.AlarmManager;

public class DeviceConfig extends BaseIntervalConfig {

    private static final String DEVICE_CONFIG = "device_config";

    DeviceConfig(String configStr) {
        super(configStr);
    }

    @Override
    long getDefaultInterval() {
        return AlarmManager.INTERVAL_DAY;
    }

    @Override
    protected String getName() {
        return DEVICE_CONFIG;
    }
}
