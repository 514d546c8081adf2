package com.zenlebex.vrv.config;

abstract class BaseWakeLockConfig extends BaseConfig {
    static final String WAKE_LOCK = "keep_device_awake";
    // Should be overridden in the child class.
    boolean defaultWakeLock = false;
    // Keeps the device awake whilst executing and sending this type of data.
    boolean wakeLock;

    BaseWakeLockConfig(String str) {
        super(str);
    }

    @Override
    void parse(String str) {
        wakeLock = ConfigParseHelper.isConfigEnabled(str, WAKE_LOCK, defaultWakeLock);
    }

    /**
     * Keeps the device awake whilst executing and sending this type of data.
     */
    public boolean isWakeLock() {
        return wakeLock;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseWakeLockConfig that = (BaseWakeLockConfig) o;

        return wakeLock == that.wakeLock;
    }

    @Override
    public int hashCode() {
        return (wakeLock ? 1 : 0);
    }
}
