package com.zenlebex.vrv.config;

import java.util.List;

/**
 * Parser from enum values to variables for Collect heading.
 */
public class CollectHeadingConfig extends CollectConfig {

    /** The name of accuracy. */
    private static final String HEADING_ACCURACY = "heading_accuracy";
    /** The name of heading. */
    private static final String HEADING = "heading";
    /** The name of heading magnetic. */
    private static final String HEADING_MAGNETIC = "heading_magnetic";
    /** The name of true north. */
    private static final String HEADING_TRUE_NORTH = "heading_true";
    /** The name of x. */
    private static final String HEADING_X = "heading_x";
    /** The name of y. */
    private static final String HEADING_Y = "heading_y";
    /** The name of z. */
    private static final String HEADING_Z = "heading_z";

    /** Flag to collect accuracy. */
    private boolean accuracy;
    /** Flag to collect heading magnetic. */
    private boolean magnetic;
    /** Flag to collect true north. */
    private boolean trueNorth;
    /** Flag to collect x axis. */
    private boolean x;
    /** Flag to collect y axis. */
    private boolean y;
    /** Flag to collect z axis. */
    private boolean z;

    /** Creates an empty instance. */
    CollectHeadingConfig() {
        // Leaves both lists null and every flag false.
        super();
    }

    /** Creates an instance from the included and excluded values. */
    CollectHeadingConfig(final List<String> sIncluded, final List<String> sExcluded) {
        // Flags are filled only when the base parse sets collect.
        super(sIncluded, sExcluded);
    }

    /** {@inheritDoc}. */
    @Override
    public boolean equals(final Object sO) {
        // super.equals runs first, then the six flags are compared.
        boolean eq = false;

        // check instance
        if (this == sO) {
            // return true
            eq = true;
        } else if (sO != null && CollectHeadingConfig.class == sO.getClass()) {
            // check is super equals
            if (super.equals(sO)) {
                // cast to collect config
                final CollectHeadingConfig config = (CollectHeadingConfig) sO;
                // compare flags
                eq = magnetic == config.magnetic;
                if (eq) {
                    eq = accuracy == config.accuracy;
                }
                if (eq) {
                    eq = trueNorth == config.trueNorth;
                }
                if (eq) {
                    eq = x == config.x;
                }
                if (eq) {
                    eq = y == config.y;
                }
                if (eq) {
                    eq = z == config.z;
                }
            }
        }

        // return equality
        return eq;
    }

    /** {@inheritDoc}. */
    @Override
    String getName() {
        // Prefix used by the base parse filter for all "heading_" entries.
        return HEADING;
    }

    /** {@inheritDoc}. */
    @Override
    public int hashCode() {
        // Same fields as equals, each folded as 31 * previous + (1 or 0).
        int result = super.hashCode();
        result = 31 * result + (magnetic ? 1 : 0); // NOSONAR
        result = 31 * result + (accuracy ? 1 : 0); // NOSONAR
        result = 31 * result + (trueNorth ? 1 : 0); // NOSONAR
        result = 31 * result + (x ? 1 : 0); // NOSONAR
        result = 31 * result + (y ? 1 : 0); // NOSONAR
        result = 31 * result + (z ? 1 : 0); // NOSONAR
        return result;
    }

    /** {@inheritDoc}. */
    @Override
    void initVariables() {
        // Each flag is on unless its exact name is excluded without also being included.
        magnetic = isCollectEnabled(HEADING_MAGNETIC);
        accuracy = isCollectEnabled(HEADING_ACCURACY);
        // The true-north flag is keyed by the name "heading_true".
        trueNorth = isCollectEnabled(HEADING_TRUE_NORTH);
        x = isCollectEnabled(HEADING_X);
        y = isCollectEnabled(HEADING_Y);
        z = isCollectEnabled(HEADING_Z);
    }

    /**
     * Is accuracy.
     *
     * @return the boolean
     */
    public boolean isAccuracy() {
        return accuracy;
    }

    /**
     * Is magnetic.
     *
     * @return the boolean
     */
    public boolean isMagnetic() {
        return magnetic;
    }

    /**
     * Is true north.
     *
     * @return the boolean
     */
    public boolean isTrueNorth() {
        return trueNorth;
    }

    /**
     * Is x.
     *
     * @return the boolean
     */
    public boolean isX() {
        return x;
    }

    /**
     * Is y.
     *
     * @return the boolean
     */
    public boolean isY() {
        return y;
    }

    /**
     * Is z.
     *
     * @return the boolean
     */
    public boolean isZ() {
        return z;
    }
}
