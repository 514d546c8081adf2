package com.zenlebex.vrv.config;

import java.util.List;

/**
 * Parser from enum battery values to variables for Collect.
 */
public class CollectBatteryConfig extends CollectConfig {

    /** The name of battery. */
    private static final String BATTERY = "battery";
    /** The name of percentage level. */
    private static final String BATTERY_LEVEL = "battery_level";
    /** The name of battery low power mode. */
    private static final String BATTERY_LOW_POWER_MODE = "battery_lowPowerMode";
    /** The name of battery state. */
    private static final String BATTERY_STATE = "battery_state";

    /** Flag to collect battery state. */
    private boolean state;
    /** Flag to collect battery level. */
    public boolean level;
    /** Flag to collect battery low power mode. */
    private boolean lowPowerMode;

    /** Creates an empty instance. */
    CollectBatteryConfig() {
        // Leaves both lists null and all three flags false.
        super();
    }

    /** Creates an instance from the included and excluded values. */
    CollectBatteryConfig(final List<String> sIncluded, final List<String> sExcluded) {
        // The three flags are set only when parse leaves collect true.
        super(sIncluded, sExcluded);
    }

    /** {@inheritDoc}. */
    @Override
    public boolean equals(final Object sO) {
        // Compares only the three flags; the base lists and collect are not read here.
        boolean eq = false;

        // check instance
        if (this == sO) {
            // return true
            eq = true;
        } else if (sO != null && CollectBatteryConfig.class == sO.getClass()) {
            // cast to collect config
            final CollectBatteryConfig config = (CollectBatteryConfig) sO;
            // compare flags
            eq = state == config.state;
            if (eq) {
                eq = level == config.level;
            }
            if (eq) {
                eq = lowPowerMode == config.lowPowerMode;
            }
        }

        // return equality
        return eq;
    }

    /** {@inheritDoc}. */
    @Override
    String getName() {
        // Only included or excluded entries starting with this prefix are kept by the base parse.
        return BATTERY;
    }

    /** {@inheritDoc}. */
    @Override
    public int hashCode() {
        // Hashes only the three flags, matching the fields read in equals.
        int result = state ? 1 : 0;
        result = 31 * result + (level ? 1 : 0); // NOSONAR
        result = 31 * result + (lowPowerMode ? 1 : 0); // NOSONAR
        return result;
    }

    /** {@inheritDoc}. */
    @Override
    void initVariables() {
        // Each flag is true unless its exact name appears in the excluded list and not in the
        // included list.
        state = isCollectEnabled(BATTERY_STATE);
        level = isCollectEnabled(BATTERY_LEVEL);
        lowPowerMode = isCollectEnabled(BATTERY_LOW_POWER_MODE);
    }

    /**
     * Is level.
     *
     * @return the boolean
     */
    public boolean isLevel() {
        return level;
    }

    /**
     * Is low power mode.
     *
     * @return the boolean
     */
    public boolean isLowPowerMode() {
        return lowPowerMode;
    }

    /**
     * Is state.
     *
     * @return the boolean
     */
    public boolean isState() {
        return state;
    }
}
