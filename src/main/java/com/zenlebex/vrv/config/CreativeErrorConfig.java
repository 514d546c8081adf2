/*
 * Gives BaseErrorConfig the defaults for the creative_error_config section: a disabled default
 * state and a fixed default endpoint.
 */
package com.zenlebex.vrv.config;

public class CreativeErrorConfig extends BaseErrorConfig {

    private static final String CREATIVE_ERROR_CONFIG = "creative_error_config";
    private static final String DEFAULT_ENDPOINT = "https://go.vrvm.com/t";

    CreativeErrorConfig(String configStr) {
        super(configStr);
    }

    @Override
    protected boolean getDefaultEnabledState() {
        return false;
    }

    @Override
    protected String getDefaultEndpoint() {
        return DEFAULT_ENDPOINT;
    }

    @Override
    protected String getName() {
        return CREATIVE_ERROR_CONFIG;
    }
}
