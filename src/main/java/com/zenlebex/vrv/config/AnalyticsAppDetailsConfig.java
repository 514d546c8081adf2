package com.zenlebex.vrv.config;

import com.zenlebex.vrv.Utils;

import java.util.List;

/**
 * Configuration for the analytics application details collection.
 */
public class AnalyticsAppDetailsConfig extends BaseIncludeExcludeDataConfig {
    private static final String ANALYTICS_APP_DETAILS_CONFIG = "analytics_application_details_config";
    private static final String ADDITIONAL_SDKS = "additional_sdks";

    public transient CollectAnalyticsAppDetailsConfig analyticsConfig;
    private List<String> additional_sdks;
    private boolean enabled;
    private String endpoint;
    private int compressionType;
    private boolean proxyData;

    AnalyticsAppDetailsConfig(String configStr) {
        super(configStr);
    }

    /**
     * The endpoint where to send the analytics application details/collected events.
     *
     * @return analytics application details endpoint
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * The additional SDKs listed in this configuration.
     *
     * @return list of additional SDKs
     */
    public List<String> getAdditionalSdks() {
        return additional_sdks;
    }

    /**
     * Initializes and parses this configuration from the provided string.
     *
     * @param str {@code String} representation of this configuration.
     */
    @Override
    void parse(String str) {
        super.parse(str);
        // Any "all" entry in the exclude list turns collection off, whatever "enabled" says.
        // super.parse must run first so excludeAll is set.
        enabled = ConfigParseHelper.isConfigEnabled(str, "enabled", true) && !excludeAll;

        endpoint = Utils.getValidatedUrl(ConfigParseHelper.getJsonStrValue(str, "endpoint", false, "N/A"), "N/A");
        if (!"N/A".equals(endpoint) && endpoint.charAt(endpoint.length() - 1) != '/') {
            endpoint += '/';
        }

        // Calculate again
        if ("N/A".equals(Utils.getValidatedUrl(this.endpoint, "N/A"))) {
            enabled = false;
        }

        String compression = ConfigParseHelper.getJsonStrValue(str, "compression", false, null);
        // Only the exact, case-sensitive value "none" gives 0; a missing or any other value gives
        // 1.
        if ("none".equals(compression)) {
            compressionType = 0;
        } else {
            // Compression is used by default, if there is no config or any config value is other than "none"
            compressionType = 1;
        }

        // Optional value
        proxyData = ConfigParseHelper.isConfigEnabled(str, "proxy_data", false);

        additional_sdks = ConfigParseHelper.getJsonArrValues(str, ADDITIONAL_SDKS, false);

        // A disabled config still gets an empty collector object, so analyticsConfig is never null
        // after parsing.
        analyticsConfig = enabled ? new CollectAnalyticsAppDetailsConfig(includedList, excludedList) : new CollectAnalyticsAppDetailsConfig();

        // Enabled also ends up false when the include/exclude lists leave nothing to collect.
        if (!analyticsConfig.isCollect()) {
            enabled = false;
        }
    }

    /**
     * Whether or not collection and communication with the backend is enabled.
     *
     * @return {@code true} if data communication is enabled, {@code false} otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    // The type of data compression.
    public int getCompressionType() {
        return compressionType;
    }

    /**
     * Whether or not events data exchange should be using the backend proxy settings.
     *
     * @return {@code true} if should use the backend proxy settings, {@code false} otherwise.
     */
    public boolean isProxyData() {
        return proxyData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AnalyticsAppDetailsConfig.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AnalyticsAppDetailsConfig that = (AnalyticsAppDetailsConfig) o;

        if (enabled != that.enabled) return false;
        if (compressionType != that.compressionType) return false;
        if (proxyData != that.proxyData) return false;
        if (endpoint != null ? !endpoint.equals(that.endpoint) : that.endpoint != null)
            return false;
        if (additional_sdks != null ? !additional_sdks.equals(that.additional_sdks) : that.additional_sdks != null)
            return false;
        return analyticsConfig != null ? analyticsConfig.equals(that.analyticsConfig) : that.analyticsConfig == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (endpoint != null ? endpoint.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (additional_sdks != null ? additional_sdks.hashCode() : 0);
        result = 31 * result + compressionType;
        result = 31 * result + (proxyData ? 1 : 0);
        result = 31 * result + (analyticsConfig != null ? analyticsConfig.hashCode() : 0);
        return result;
    }

    @Override
    protected String getName() {
        return ANALYTICS_APP_DETAILS_CONFIG;
    }

    @Override
    void parseIncludeExcludeList(String str) {
        // Absent keys yield whatever getJsonArrValues returns for them; the base class then turns
        // empty lists into null.
        this.includedList = ConfigParseHelper.getJsonArrValues(str, INCLUDE, false);
        this.excludedList = ConfigParseHelper.getJsonArrValues(str, EXCLUDE, false);
    }
}
