/*
 * Declares each configuration section's name as a constant, with one package-visible String field
 * per section, 30 of each. The constant values match the field names except for
 * demographicsConfig, paired with "demographics_config", and app_details_config, paired with
 * "application_details_config". The fields start as null until assigned.
 */
package com.zenlebex.vrv.config;

/**
 *  These are all the names of configs based on the config list
 */
class Configs {
    /**
     * These snake_case names are the keys that ConfigParseHelper's string and array readers look
     * up, matching exactly first and then ignoring case.
     */
    static final String DEMOGRAPHICS_CONFIG = "demographics_config";
    static final String SETTINGS_CONFIG = "settings_config";
    static final String LOG_CONFIG = "log_config";
    static final String PRIVACY_CONFIG = "privacy_config";
    static final String GENERAL_CONFIG = "general_config";
    static final String LOCATION_CONFIG = "location_config";
    static final String FEATURES_CONFIG = "features_config";
    static final String CREATIVE_ERROR_CONFIG = "creative_error_config";
    static final String SUPP_DATA_ERROR_CONFIG = "supp_data_error_config";
    static final String SUPP_DATA_CONFIG = "supp_data_config";
    static final String NOTIFICATIONS_CONFIG = "notifications_config";
    static final String VIDEO_PLAYER_CONFIG = "video_player_config";
    static final String VIDEO_WIFI_CONFIG = "video_wifi_config";
    static final String VIDEO_CELLULAR_CONFIG = "video_cellular_config";
    static final String VAST_REQUEST_CONFIG = "vast_request_config";
    static final String VAST_PARSING_CONFIG = "vast_parsing_config";
    static final String ADS_CONFIG = "ads_config";
    static final String APP_DETAILS_CONFIG = "application_details_config";
    static final String ANALYTICS_APP_DETAILS_CONFIG = "analytics_application_details_config";
    static final String CELLULAR_NETWORK_CONFIG = "cellular_network_config";
    static final String DEVICE_CONFIG = "device_config";
    static final String NETWORK_STATISTICS_CONFIG = "network_statistics_config";
    static final String PROCESSES_CONFIG = "processes_config";
    static final String INTEGRATION_DETAILS_CONFIG = "integration_details_config";
    static final String BATTERY_CONFIG = "battery_config";
    static final String VIEWABILITY_CONFIG = "viewability_config";
    static final String TEMPLATE_BASE_URL_CONFIG = "template_base_url_config";
    static final String HEADING_CONFIG = "heading_config";
    static final String REFRESH_CONFIG = "refresh_config";
    static final String PROXY_CONFIG = "proxy_config";


    /**
     * The only field not in snake_case; it pairs with DEMOGRAPHICS_CONFIG.
     */
    String demographicsConfig;
    String settings_config;
    String log_config;
    String privacy_config;
    String general_config;
    String location_config;
    String features_config;
    String creative_error_config;
    String supp_data_error_config;
    String supp_data_config;
    String notifications_config;
    String video_player_config;
    String video_wifi_config;
    String video_cellular_config;
    String vast_request_config;
    String vast_parsing_config;
    String ads_config;
    /**
     * Shorter than its constant's value, "application_details_config", so the field name and the
     * key differ.
     */
    String app_details_config;
    String analytics_application_details_config;
    String cellular_network_config;
    String device_config;
    String network_statistics_config;
    String processes_config;
    String integration_details_config;
    String battery_config;
    String viewability_config;
    String template_base_url_config;
    String heading_config;
    String refresh_config;
    String proxy_config;
}
