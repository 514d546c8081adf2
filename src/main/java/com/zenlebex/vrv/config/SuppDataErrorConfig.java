/*
 * Error-reporting settings named supp_data_error_config. They give BaseErrorConfig its fallbacks:
 * disabled by default, with a null default endpoint.
 */
package com.zenlebex.vrv.config;

public class SuppDataErrorConfig extends BaseErrorConfig {

    private static final String SUPP_DATA_ERROR_CONFIG = "supp_data_error_config";

    /**
     * A null fallback means no endpoint is configured unless one is supplied.
     */
    private static final String DEFAULT_ENDPOINT = null;

    SuppDataErrorConfig(String configStr) {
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
        return SUPP_DATA_ERROR_CONFIG;
    }
}
