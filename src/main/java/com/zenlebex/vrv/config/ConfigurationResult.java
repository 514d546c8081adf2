/*
 * Carries the outcome of one configuration parse: the raw text, an internal code, the parsed
 * Configuration on success, an error text on failure, and the status code and message from the
 * response. parseConfig sets the code to CONFIGURATION_SUCCESS (0) or CONFIGURATION_ERROR (-1),
 * and getStatusMessage turns known status codes into fixed descriptions.
 */
package com.zenlebex.vrv.config;

import android.text.TextUtils;

import com.zenlebex.vrv.VJob;

public class ConfigurationResult implements VJob.JobResultValues, VJob.JobError {

    public static final int CONFIGURATION_ERROR = -1;
    public static final int CONFIGURATION_NO_CHANGE = 1;
    public static final int CONFIGURATION_SUCCESS = 0;
    /**
     * The request-problem status codes are distinct single bits from 1 to 128, and
     * getStatusMessage matches them exactly; a combined value such as 3 (1 | 2) matches none and
     * returns the stored message.
     */
    private static final int INVALID_BUNDLE_ID = 32;
    private static final String INVALID_BUNDLE_ID_DESCRIPTION = "The configuration call request contained an invalid Bundle ID.";
    private static final int INVALID_PARTNER_KEYWORD = 16;
    private static final String INVALID_PARTNER_KEYWORD_DESCRIPTION = "The configuration call request contained an invalid Partner Keyword.";
    private static final int INVALID_PLATFORM = 64;
    private static final String INVALID_PLATFORM_DESCRIPTION = "The configuration call request contained an invalid Platform.";
    private static final int INVALID_VERSION = 128;
    private static final String INVALID_VERSION_DESCRIPTION = "The configuration call request contained an invalid Version.";
    private static final int MISSING_BUNDLE_ID = 2;
    private static final String MISSING_BUNDLE_ID_DESCRIPTION = "The configuration call request was missing the Bundle ID.";
    private static final int MISSING_PARTNER_KEYWORD = 1;
    private static final String MISSING_PARTNER_KEYWORD_DESCRIPTION = "The configuration call request was missing the Partner Keyword.";
    private static final int MISSING_PLATFORM = 4;
    private static final String MISSING_PLATFORM_DESCRIPTION = "The configuration call request was missing the Platform.";
    private static final int MISSING_VERSION = 8;
    private static final String MISSING_VERSION_DESCRIPTION = "The configuration call request was missing the Version.";
    static final int STATUS_CODE_SUCCESS = 0;
    private static final String STATUS_DESCRIPTION_SUCCESS = "The configuration call was successful.";

    private String configStr;
    /**
     * Both codes start at -1, so a result that was never filled reads as an error.
     */
    private int code = -1;
    private Configuration configuration;
    private String error;
    private int statusCode = -1;
    private String statusMessage;

    String getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getConfigStr() {
        return configStr;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Known status codes replace the response's own message with a fixed description; any other
     * code, including -1 from a missing status, returns the stored statusMessage.
     */
    public String getStatusMessage() {
        switch (statusCode) {
            case STATUS_CODE_SUCCESS:
                return STATUS_DESCRIPTION_SUCCESS;
            case MISSING_PARTNER_KEYWORD:
                return MISSING_PARTNER_KEYWORD_DESCRIPTION;
            case MISSING_BUNDLE_ID:
                return MISSING_BUNDLE_ID_DESCRIPTION;
            case MISSING_PLATFORM:
                return MISSING_PLATFORM_DESCRIPTION;
            case MISSING_VERSION:
                return MISSING_VERSION_DESCRIPTION;
            case INVALID_PARTNER_KEYWORD:
                return INVALID_PARTNER_KEYWORD_DESCRIPTION;
            case INVALID_BUNDLE_ID:
                return INVALID_BUNDLE_ID_DESCRIPTION;
            case INVALID_PLATFORM:
                return INVALID_PLATFORM_DESCRIPTION;
            case INVALID_VERSION:
                return INVALID_VERSION_DESCRIPTION;
            default:
                return statusMessage;
        }
    }

    /**
     * Checks only the error text, not code; a response rejected by its status has code -1 but no
     * error text, so isError stays false for it.
     */
    public boolean isError() {
        return !TextUtils.isEmpty(error);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConfigStr(String configStr) {
        this.configStr = configStr;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setError(String error) {
        this.error = error;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
