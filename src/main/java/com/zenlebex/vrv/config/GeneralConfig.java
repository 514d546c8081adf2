/*
 * Holds the general_config section as one int mode, which equals compares and hashCode returns
 * directly.
 */
package com.zenlebex.vrv.config;

public class GeneralConfig extends BaseConfig {

    public static final int CONFIG_MODE_PAUSED = 2;
    public static final int CONFIG_MODE_UNLOCKED = -1;

    private static final String GENERAL_CONFIG = "general_config";
    private static final String MODE = "mode";
    private static final String MODE_OFF_STR = "off";
    private static final String MODE_ON_STR = "on";
    private static final String MODE_PAUSED_STR = "paused";

    private int mode;

    GeneralConfig(String configStr) {
        super(configStr);
    }

    /**
     * Objects are equal only when they have the same concrete class and mode, so equal objects
     * also share a hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GeneralConfig that = (GeneralConfig) o;

        if (mode != that.mode) {
            return false;
        }

        return true;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected String getName() {
        return GENERAL_CONFIG;
    }

    @Override
    public int hashCode() {
        return mode;
    }

    /**
     * Sets mode to CONFIG_MODE_UNLOCKED (-1) without reading jsonConfig.
     */
    @Override
    void parse(String jsonConfig) {
        mode = CONFIG_MODE_UNLOCKED;
    }

}
