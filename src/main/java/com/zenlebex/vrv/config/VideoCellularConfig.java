/*
 * Holds the video settings for cellular connections: the accepted media types and one bitrate cap
 * in kbps for each of five network tiers, from slow 2G to 4G. parse reads all six values from the
 * configuration JSON and replaces a null media type list, or one containing "all", with the two
 * default types. The getters expose the parsed results. equals and hashCode cover every field, so
 * two configs match only when all five caps and the media list agree.
 */
package com.zenlebex.vrv.config;

import java.util.Arrays;
import java.util.List;

public class VideoCellularConfig extends BaseConfig {
    private static final String VIDEO_CELLULAR_CONFIG = "video_cellular_config";
    private static final String SUPPORTED_MEDIA_TYPES = "supported_media_types";
    private static final String MAX_BITRATE_SLOW_2G = "max_bitrate_slow_2g";
    private static final String MAX_BITRATE_2G = "max_bitrate_2g";
    private static final String MAX_BITRATE_SLOW_3G = "max_bitrate_slow_3g";
    private static final String MAX_BITRATE_3G = "max_bitrate_3g";
    private static final String MAX_BITRATE_4G = "max_bitrate_4g";
    /**
     * Shared by the helper call and the "all" fallback, so both paths yield the same two types.
     */
    private static final String[] DEFAULT_SUPPORTED_MEDIA_TYPES = {"video/mp4", "video/3gpp"};

    private int maxBitrateSlow2gKbps;
    private int maxBitrate2gKbps;
    private int maxBitrateSlow3gKbps;
    private int maxBitrate3gKbps;
    private int maxBitrate4gKbps;
    private List<String> supportedMediaTypes;

    VideoCellularConfig(String configJson) {
        super(configJson);
    }

    @Override
    protected String getName() {
        return VIDEO_CELLULAR_CONFIG;
    }

    public List<String> getSupportedMediaTypes() {
        return supportedMediaTypes;
    }

    public int getMaxBitrateSlow2gKbps() {
        return maxBitrateSlow2gKbps;
    }

    public int getMaxBitrate2gKbps() {
        return maxBitrate2gKbps;
    }

    public int getMaxBitrateSlow3gKbps() {
        return maxBitrateSlow3gKbps;
    }

    public int getMaxBitrate3gKbps() {
        return maxBitrate3gKbps;
    }

    public int getMaxBitrate4gKbps() {
        return maxBitrate4gKbps;
    }

    @Override
    void parse(String configJson) {
        // "all" falls back to the default media types
        supportedMediaTypes = ConfigParseHelper.getJsonArrValues(configJson, SUPPORTED_MEDIA_TYPES, true, DEFAULT_SUPPORTED_MEDIA_TYPES);
        // Arrays.asList returns a fixed-size list backed by the array, so add or remove on it
        // throws UnsupportedOperationException. A list such as ["video/webm", "all"] is replaced
        // whole, which drops "video/webm".
        if (supportedMediaTypes == null || supportedMediaTypes.contains("all")) {
            supportedMediaTypes = Arrays.asList(DEFAULT_SUPPORTED_MEDIA_TYPES);
        }

        // Each cap is read as a long with its own per-tier number (80, 300, 400, 5000, 50000) and
        // the extra argument 1, then narrowed to int, keeping only the low 32 bits. The numbers
        // rise tier by tier, but nothing here checks that configured values keep that order.
        maxBitrateSlow2gKbps = (int) ConfigParseHelper.parseLongValue(configJson, MAX_BITRATE_SLOW_2G, 80, 1);
        maxBitrate2gKbps = (int) ConfigParseHelper.parseLongValue(configJson, MAX_BITRATE_2G, 300, 1);
        maxBitrateSlow3gKbps = (int) ConfigParseHelper.parseLongValue(configJson, MAX_BITRATE_SLOW_3G, 400, 1);
        maxBitrate3gKbps = (int) ConfigParseHelper.parseLongValue(configJson, MAX_BITRATE_3G, 5000, 1);
        maxBitrate4gKbps = (int) ConfigParseHelper.parseLongValue(configJson, MAX_BITRATE_4G, 50000, 1);
    }



    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoCellularConfig that = (VideoCellularConfig) o;

        if (maxBitrateSlow2gKbps != that.maxBitrateSlow2gKbps) {
            return false;
        }
        if (maxBitrate2gKbps != that.maxBitrate2gKbps) {
            return false;
        }
        if (maxBitrateSlow3gKbps != that.maxBitrateSlow3gKbps) {
            return false;
        }
        if (maxBitrate3gKbps != that.maxBitrate3gKbps) {
            return false;
        }
        if (maxBitrate4gKbps != that.maxBitrate4gKbps) {
            return false;
        }
        // Compared last, after the int checks, and null equals only null.
        return supportedMediaTypes != null ? supportedMediaTypes.equals(that.supportedMediaTypes) : that.supportedMediaTypes == null;

    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals, and the list adds 0 when it is null.
        int result = maxBitrateSlow2gKbps;
        result = 31 * result + maxBitrate2gKbps;
        result = 31 * result + maxBitrateSlow3gKbps;
        result = 31 * result + maxBitrate3gKbps;
        result = 31 * result + maxBitrate4gKbps;
        result = 31 * result + (supportedMediaTypes != null ? supportedMediaTypes.hashCode() : 0);
        return result;
    }
}
