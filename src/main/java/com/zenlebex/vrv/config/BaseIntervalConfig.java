package com.zenlebex.vrv.config;

/**
 * Abstract base class for Interval configuration objects.
 */
public abstract class BaseIntervalConfig extends BaseWakeLockConfig {
    private static final String INTERVAL = "interval";
    private long intervalMs;

    BaseIntervalConfig(String str) {
        super(str);
    }

    @Override
    void parse(String str) {
        super.parse(str);
        // An absent or unparsable value gives the subclass default, which is read during
        // construction.
        intervalMs = ConfigParseHelper.parseLongValue(str, INTERVAL, getDefaultInterval());
    }

    /**
     * Returns the collection interval.
     *
     * @return the collection interval in milliseconds
     */
    public long getIntervalMs() {
        return intervalMs;
    }

    /**
     * The default interval in milliseconds, used when the configuration does not provide one.
     */
    abstract long getDefaultInterval();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Only the interval is compared; the wake-lock flag held by the superclass is left out of
        // equals and hashCode.
        BaseIntervalConfig that = (BaseIntervalConfig) o;

        return intervalMs == that.intervalMs;
    }

    @Override
    public int hashCode() {
        return (int) (intervalMs ^ (intervalMs >>> 32));
    }
}
