package com.zenlebex.vrv.config;

/**
 * class {@code ProcessesConfig} holds the interval settings for processes collection
 */
public class ProcessesConfig extends BaseIntervalConfig {

    private static final String PROCESSESS_CONFIG = "processes_config";

    ProcessesConfig(String configStr) {
        super(configStr);
    }

    /**
     * An interval of 0 is used when the config string gives none.
     */
    @Override
    long getDefaultInterval() {
        return 0;
    }

    @Override
    protected String getName() {
        return PROCESSESS_CONFIG;
    }
}
