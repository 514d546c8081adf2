/*
 * Turns the ads configuration string into two base URLs, one for display ad requests and one for
 * video ad requests. BaseConfig's constructor calls parse. parse reads each key through
 * ConfigParseHelper, falling back to a built-in host. It adds a scheme when the value has none and
 * checks the result with Utils.getValidatedUrl. A value that fails the check is swapped for the
 * default host, which gets the same scheme rule. equals and hashCode look only at the two resolved
 * URLs.
 */
package com.zenlebex.vrv.config;

import com.zenlebex.utils.Logger;
import com.zenlebex.vrv.Utils;

/**
 * Base urls used for display and video ad requests.
 */
public class AdsConfig extends BaseConfig {
    private static final String TAG = AdsConfig.class.getSimpleName();
    private static final String ADS_CONFIG = "ads_config";
    private static final String DISPLAY_BASE_URL = "display_base_url";
    private static final String VIDEO_BASE_URL = "video_base_url";
    private static final String DEF_HTTP = "http://";
    private static final String DEF_HTTPS = "https://";
    private static final String DEFAULT_DISPLAY_BASE_URL = "adcel.vrvm.com/banner";
    private static final String DEFAULT_VIDEO_BASE_URL = "adcel.vrvm.com/vast";
    private String displayBaseUrl;
    private String videoBaseUrl;

    AdsConfig(String configStr) {
        super(configStr);
    }

    private String getUrlWithScheme(String orgUrl) {
        // If the device allows unsecure connections then they will be enabled for making requests (otherwise not)
        final boolean isDeviceAllowUnsecureConnections = Utils.isClearTextTrafficAdCelPermitted();
        final String scheme = isDeviceAllowUnsecureConnections ? DEF_HTTP : DEF_HTTPS;

        final String result;
        if (orgUrl.toLowerCase().startsWith(DEF_HTTP) || orgUrl.toLowerCase().startsWith(DEF_HTTPS)) {
            result = orgUrl;
        } else {
            result = scheme + orgUrl;
        }
        return result;
    }

    public String getDisplayBaseUrl() {
        return displayBaseUrl;
    }

    /**
     * The video endpoint base url.
     */
    public String getVideoBaseUrl() {
        return videoBaseUrl;
    }

    @Override
    protected String getName() {
        return ADS_CONFIG;
    }

    @Override
    void parse(String str) {
        String inUrl;

        // A missing key yields the default host before the scheme is added, so the value checked
        // below always starts with a scheme.
        inUrl = getUrlWithScheme(ConfigParseHelper.getJsonStrValue(str, DISPLAY_BASE_URL, false, DEFAULT_DISPLAY_BASE_URL));
        // Checking that the endpoint is a valid URL
        String isValidUrl = Utils.getValidatedUrl(inUrl, null);
        // Only whether the validator returns null matters. Its returned string is discarded, and
        // inUrl is what gets stored.
        if (isValidUrl != null) {
            displayBaseUrl = inUrl;
        } else {
            Logger.w(TAG, String.format("The configured display ads base url: '%1$s' is not valid, using the default url.", inUrl));
            // The fallback goes through getUrlWithScheme again, so it follows the same cleartext
            // rule as a configured value.
            displayBaseUrl = getUrlWithScheme(DEFAULT_DISPLAY_BASE_URL);
        }

        inUrl = getUrlWithScheme(ConfigParseHelper.getJsonStrValue(str, VIDEO_BASE_URL, false, DEFAULT_VIDEO_BASE_URL));
        // Checking that the endpoint is a valid URL
        isValidUrl = Utils.getValidatedUrl(inUrl, null);
        if (isValidUrl != null) {
            videoBaseUrl = inUrl;
        } else {
            Logger.w(TAG, String.format("The configured video ads base url: '%1$s' is not valid, using the default url.", inUrl));
            videoBaseUrl = getUrlWithScheme(DEFAULT_VIDEO_BASE_URL);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so an instance of a subclass is never equal to an AdsConfig.
        if (o == null || AdsConfig.class != o.getClass()) return false;

        AdsConfig that = (AdsConfig) o;

        if (displayBaseUrl != null ? !displayBaseUrl.equals(that.displayBaseUrl) : that.displayBaseUrl != null)
            return false;
        return videoBaseUrl != null ? videoBaseUrl.equals(that.videoBaseUrl) : that.videoBaseUrl == null;
    }

    @Override
    public int hashCode() {
        int result = displayBaseUrl != null ? displayBaseUrl.hashCode() : 0;
        result = 31 * result + (videoBaseUrl != null ? videoBaseUrl.hashCode() : 0);
        return result;
    }
}
