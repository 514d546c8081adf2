package com.zenlebex.vrv.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser from enum values to variables for Config Collect.
 */
public abstract class CollectConfig {

    /** Flag on collect. */
    protected boolean collect;

    /** List with excluded collect config. */
    protected List<String> excludedInternal;

    /** List with included collect config. */
    protected List<String> includedInternal;

    /** Create new instance of {@link CollectConfig}. */
    CollectConfig() {
        super();
    }

    /** Create new instance of {@link CollectConfig}. */
    CollectConfig(final List<String> sIncluded, final List<String> sExcluded) {
        // parse runs inside the superclass constructor, before any subclass field initializer.
        // Overrides must therefore not rely on subclass instance state.
        parse(sIncluded, sExcluded);

        if (collect) {
            // Skipping this leaves every subclass flag at its default of false.
            initVariables();
        }
    }

    /** Check if given values are part of collect config. */
    private boolean isPartOfCollect(final List<String> values) {
        if (values != null) {
            final String collectName = getName();
            for (final String current : values) {
                // Prefix match, so a value like "battery_level" counts as part of the "battery"
                // group.
                if (current.startsWith(collectName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /** {@inheritDoc}. */
    @Override
    public boolean equals(final Object sO) {
        boolean eq = false;

        // check instance
        if (this == sO) {
            // return true
            eq = true;
        } else if (sO != null && getClass() == sO.getClass()) {
            // cast to collect config
            final CollectConfig sConfig = (CollectConfig) sO;
            // compare fields
            eq = collect == sConfig.collect;
            if (eq) {
                // Lists are compared with List.equals, so order and duplicates matter.
                eq = includedInternal != null ? includedInternal.equals(sConfig.includedInternal)
                        : sConfig.includedInternal == null;
            }
            if (eq) {
                eq = excludedInternal != null ? excludedInternal.equals(sConfig.excludedInternal)
                        : sConfig.excludedInternal == null;
            }
        }

        // return equality
        return eq;
    }

    /**
     * Gets the base name of collect.
     *
     * @return the name
     */
    abstract String getName();

    /** {@inheritDoc}. */
    @Override
    public int hashCode() {
        int result = includedInternal != null ? includedInternal.hashCode() : 0;
        result = 31 * result + (excludedInternal != null ? excludedInternal.hashCode() : 0);
        result = 31 * result + (collect ? 1 : 0);
        return result;
    }

    /** Init concrete variables. */
    abstract void initVariables();

    /**
     * Is collect.
     *
     * @return the boolean
     */
    public boolean isCollect() {
        return collect;
    }

    /** Check if collect is enabled: disabled only when excluded and not explicitly included. */
    protected boolean isCollectEnabled(final String checkValue) {
        // Explicit inclusion wins over exclusion. A name in neither list is enabled.
        boolean result = true;

        if (includedInternal != null && includedInternal.contains(checkValue)) {
            result = true;
        } else if (excludedInternal != null && excludedInternal.contains(checkValue)) {
            result = false;
        }

        return result;
    }

    /** Parse constructor parameters. */
    protected void parse(final List<String> sIncluded, final List<String> sExcluded) {
        // Both lists keep only entries starting with getName(). They stay null when nothing
        // matches, and entries are kept in input order with duplicates.
        if (sIncluded != null) {
            for (final String current : sIncluded) {
                if (current.startsWith(getName())) {
                    if (includedInternal == null) {
                        includedInternal = new ArrayList<>();
                    }
                    includedInternal.add(current);
                }
            }
        }

        if (sExcluded != null) {
            for (final String current : sExcluded) {
                if (current.startsWith(getName())) {
                    if (excludedInternal == null) {
                        excludedInternal = new ArrayList<>();
                    }
                    excludedInternal.add(current);
                }
            }
        }

        // initial check is collect
        collect = sIncluded == null || sIncluded.isEmpty();

        // Order matters. Any matching included entry turns collect on; otherwise excluding the
        // bare group name turns it off; otherwise exclusions that do not touch this group turn it
        // on.
        if (includedInternal != null && isPartOfCollect(includedInternal)) {
            // if included contains part of this collect set as true
            collect = true;
        } else if (excludedInternal != null && excludedInternal.contains(getName())) {
            // if whole collect is excluded set as false
            collect = false;
        } else if (sExcluded != null && !sExcluded.isEmpty() && !isPartOfCollect(sExcluded)) {
            // if excluded has no part of this collect set as true
            collect = true;
        }
    }
}
