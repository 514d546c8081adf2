/*
 * Represents the sessions category with no sub-flags of its own: getName returns "sessions" and
 * initVariables has nothing to read. Equality and hashing rest on the runtime class check and the
 * inherited state alone.
 */
package com.zenlebex.vrv.config;

import java.util.List;

public class CollectSessionConfig extends CollectConfig {

    private static final String SESSION = "sessions";

    CollectSessionConfig() {
    }

    CollectSessionConfig(List<String> whiteListedSdkKeys, List<String> blackListedSdkKeys) {
        super(whiteListedSdkKeys, blackListedSdkKeys);
    }

    @Override
    String getName() {
        return SESSION;
    }

    @Override
    void initVariables() {
        // do nothing
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CollectSessionConfig.class != o.getClass()) return false;
        return super.equals(o);

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
