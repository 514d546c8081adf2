package com.zenlebex.vrv.config;

import java.util.List;

/**
 * Parser from enum values to variables for Collect app details.
 */
public class CollectAppDetailsConfig extends CollectConfig {

    /** The name of app details. */
    private static final String APP_DETAILS = "applicationDetails";
    /** The name of capabilities. */
    private static final String APP_DETAILS_CAPABILITIES = "applicationDetails_capabilities";
    /** The name of app details mode. */
    private static final String APP_DETAILS_MODE = "applicationDetails_mode";

    /** Flag to collect app capabilities. */
    private boolean capabilities;
    /** Flag to collect app mode. */
    private boolean mode;

    /** Creates an empty instance. */
    CollectAppDetailsConfig() {
        // Leaves both lists null and both flags false.
        super();
    }

    /** Creates an instance from the included and excluded values. */
    CollectAppDetailsConfig(final List<String> sIncluded, final List<String> sExcluded) {
        // Flags are filled only when the base parse sets collect.
        super(sIncluded, sExcluded);
    }

    /** {@inheritDoc}. */
    @Override
    public boolean equals(final Object sO) {
        // The base fields are compared through super.equals before the two flags.
        boolean eq = false;

        // check instance
        if (this == sO) {
            // return true
            eq = true;
        } else if (sO != null && CollectAppDetailsConfig.class == sO.getClass()) {
            // check is super equals
            if (super.equals(sO)) {
                // cast to collect config
                final CollectAppDetailsConfig config = (CollectAppDetailsConfig) sO;
                // compare flags
                eq = capabilities == config.capabilities;

                if (eq) {
                    eq = mode == config.mode;
                }
            }
        }

        // return equality
        return eq;
    }

    /** {@inheritDoc}. */
    @Override
    String getName() {
        // This prefix filters the included and excluded entries in the base parse, so only entries
        // starting with it are kept.
        return APP_DETAILS;
    }

    /** {@inheritDoc}. */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, folded with multiplier 31 in the same order.
        int result = super.hashCode();
        result = 31 * result + (capabilities ? 1 : 0); // NOSONAR
        result = 31 * result + (mode ? 1 : 0); // NOSONAR
        return result;
    }

    /** {@inheritDoc}. */
    @Override
    void initVariables() {
        // Base rule: on by default, off only when the exact name is excluded and not also
        // included.
        capabilities = isCollectEnabled(APP_DETAILS_CAPABILITIES);
        mode = isCollectEnabled(APP_DETAILS_MODE);
    }

    /**
     * Is capabilities.
     *
     * @return the boolean
     */
    public boolean isCapabilities() {
        return capabilities;
    }

    /**
     * Is mode.
     *
     * @return the boolean
     */
    public boolean isMode() {
        return mode;
    }
}
