/*
 * Interval section for heading_config that adds a sampling duration. Its default interval is 0,
 * and parseLongValue receives SAMPLING_DURATION_MS (5000) as the fallback for the duration.
 */
package com.zenlebex.vrv.config;

public class HeadingConfig extends BaseIntervalConfig {

    private static final String DURATION = "duration";
    private static final String HEADING_CONFIG = "heading_config";
    private static final int SAMPLING_DURATION_MS = 5000;

    private long durationMs;

    HeadingConfig(String configStr) {
        super(configStr);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Adds durationMs on top of the base class comparison.
        if (!super.equals(o)) {
            return false;
        }

        HeadingConfig that = (HeadingConfig) o;

        return durationMs == that.durationMs;

    }

    @Override
    long getDefaultInterval() {
        return 0;
    }

    public long getDurationMs() {
        return durationMs;
    }

    @Override
    protected String getName() {
        return HEADING_CONFIG;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit duration into 32 bits, as Long.hashCode does; for example, 5000 ms
        // contributes 5000 because its upper half is zero.
        result = 31 * result + (int) (durationMs ^ (durationMs >>> 32));
        return result;
    }

    @Override
    void parse(String jsonConfig) {
        // The base fields are parsed first, then the duration is read from the same JSON.
        super.parse(jsonConfig);
        durationMs = ConfigParseHelper.parseLongValue(jsonConfig, DURATION, SAMPLING_DURATION_MS);
    }

}
