package com.zenlebex.vrv.config;

/**
 * Configuration corresponding to application details tracking. The collection frequency depends on
 * the interval provided in the configuration object.
 * <p>
 * If not found in the config, then default is 1 day interval and no wake lock.
 */
public class AppDetailsConfig extends BaseIntervalConfig {
    private static final String APP_DETAILS_CONFIG = "application_details_config";

    AppDetailsConfig(String configStr) {
        super(configStr);
    }

    @Override
    long getDefaultInterval() {
        return 86_400_000;
    }

    @Override
    protected String getName() {
        return APP_DETAILS_CONFIG;
    }
}
