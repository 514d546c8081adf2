package com.zenlebex.vrv.config;

import android.text.TextUtils;

/**
 * Battery related configuration.
 */
public class BatteryConfig extends BaseIntervalConfig {
    private static final String TAG = BatteryConfig.class.getSimpleName();
    private static final String BATTERY_CONFIG = "battery_config";
    private static final String LOW_THRESHOLD = "low_threshold";
    private float low_threshold;

    BatteryConfig(String str) {
        super(str);
    }

    @Override
    long getDefaultInterval() {
        return 3_600_000;
    }

    /**
     * Returns the battery level in percentage from 0-1
     * to use to trigger the low battery event
     *
     * @return low battery threshold in percentage from 0-1
     */
    public float getLowThresholdPercentage() {
        return low_threshold;
    }

    @Override
    protected String getName() {
        return BATTERY_CONFIG;
    }

    @Override
    void parse(String str) {
        super.parse(str);
        // Always in percentage as 0-1
        String lowThreshold = ConfigParseHelper.getJsonStrValue(str, LOW_THRESHOLD, false, null);
        if (TextUtils.isEmpty(lowThreshold)) {
            lowThreshold = "20%";
        }
        // Remove any characters that are not a dot or digit
        // E.g. "20%" will become "20"
        lowThreshold = lowThreshold.replaceAll("[^\\d.]", "");
        try {
            // Example: "20" / 100 gives 0.2; "150" gives 1.5, which is then clamped to 1.
            low_threshold = Float.parseFloat(lowThreshold) / 100f;
        } catch (NumberFormatException e) {
            low_threshold = 0.2f;
        }
        // Safety
        if (low_threshold < 0f) {
            low_threshold = 0f;
        }

        if (low_threshold > 1f) {
            low_threshold = 1f;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BatteryConfig.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BatteryConfig that = (BatteryConfig) o;

        return Float.compare(that.low_threshold, low_threshold) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // +0.0f and -0.0f compare equal here and both hash to 0, although Float.compare in equals
        // tells them apart.
        result = 31 * result + (low_threshold != +0.0f ? Float.floatToIntBits(low_threshold) : 0);
        return result;
    }
}
