/*
 * Holds the video settings for Wi-Fi: one bitrate cap in kbps and the accepted media types. parse
 * reads both from the configuration JSON, using the same null-or-"all" fallback to the two default
 * types as the cellular settings. equals and hashCode both depend on these two fields.
 */
package com.zenlebex.vrv.config;

import java.util.Arrays;
import java.util.List;

public class VideoWifiConfig extends BaseConfig {
    private static final String VIDEO_WIFI_CONFIG = "video_wifi_config";
    private static final String SUPPORTED_MEDIA_TYPES = "supported_media_types";
    private static final String MAX_BITRATE = "max_bitrate";
    private static final String[] DEFAULT_SUPPORTED_MEDIA_TYPES = {"video/mp4", "video/3gpp"};

    private int maxBitrateKbps;
    private List<String> supportedMediaTypes;

    VideoWifiConfig(String configJson) {
        super(configJson);
    }

    @Override
    protected String getName() {
        return VIDEO_WIFI_CONFIG;
    }

    public int getMaxBitrateKbps() {
        return maxBitrateKbps;
    }

    public List<String> getSupportedMediaTypes() {
        return supportedMediaTypes;
    }

    @Override
    void parse(String configJson) {
        // 0 is passed for this key, unlike the nonzero per-tier numbers in the cellular settings,
        // and the long result is narrowed to int.
        maxBitrateKbps = (int) ConfigParseHelper.parseLongValue(configJson, MAX_BITRATE, 0, 1);
        // "all" falls back to the default media types
        supportedMediaTypes = ConfigParseHelper.getJsonArrValues(configJson, SUPPORTED_MEDIA_TYPES, true, DEFAULT_SUPPORTED_MEDIA_TYPES);
        if (supportedMediaTypes == null || supportedMediaTypes.contains("all")) {
            // The fallback is a fixed-size list backed by the static array, so add or remove on it
            // throws UnsupportedOperationException.
            supportedMediaTypes = Arrays.asList(DEFAULT_SUPPORTED_MEDIA_TYPES);
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoWifiConfig that = (VideoWifiConfig) o;

        if (maxBitrateKbps != that.maxBitrateKbps) {
            return false;
        }
        return supportedMediaTypes != null ? supportedMediaTypes.equals(that.supportedMediaTypes) : that.supportedMediaTypes == null;

    }

    @Override
    public int hashCode() {
        int result = maxBitrateKbps;
        result = 31 * result + (supportedMediaTypes != null ? supportedMediaTypes.hashCode() : 0);
        // The bitrate enters the hash twice, once through the chain and once through this
        // addition. For example, bitrate 100 and list hash 7 give 31*100 + 7 + 100 = 3207.
        result += maxBitrateKbps;
        return result;
    }
}
