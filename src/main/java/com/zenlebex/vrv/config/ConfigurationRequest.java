/*
 * Turns configuration JSON into Configuration objects and supplies a built-in default when no
 * other configuration is available. The default is a Base64, encrypted constant: the constructor
 * decodes it with a lazily created decrypt cipher from DefaultCipherProvider and caches the plain
 * text in decryptedDefaultConfig. getDefaultConfiguration parses that text through parseConfig,
 * which reads a stream into one string, checks it with parseConfigurationJSON and wraps the
 * outcome in a ConfigurationResult. If the default cannot be decrypted or parsed, a Base64
 * fail-safe literal replaces the cached text and is parsed instead. The endpoint of the chosen
 * configuration is then copied into a static field of SupplementalDataConfig.
 */
package com.zenlebex.vrv.config;

import android.text.TextUtils;
import android.util.Base64;

import com.zenlebex.vrv.DefaultCipherProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits getDefaultCipher from DefaultCipherProvider; the decrypt cipher it yields is created
 * once per instance and reused for every decryption.
 */
public final class ConfigurationRequest extends DefaultCipherProvider {
    
    private static final String TAG = "ConfigurationRequest";

    /**
     * Message placed in a synthetic status, paired with code -1, when a response has no status
     * object.
     */
    private static final String UNKNOWN_STATUS = "Unknown status, status missing in response!";

    /**
     * Cached decrypt cipher, created on first use by getDecryptCipher and guarded by this
     * instance's monitor.
     */
    private Cipher decryptCipher;
    /**
     * Default endpoint address, replaced through setUrl.
     */
    private String endpoint = "https://sdkconfig.vrvm.com/config";
    /**
     * Plain-text default configuration, filled by the constructor. When it fails to parse it is
     * replaced by the fail-safe JSON, and after that getDefaultConfigStr keeps returning the
     * fail-safe text because the field is no longer empty.
     */
    private String decryptedDefaultConfig;

    private String partnerKeyword;

    private String lastRequestUrl;
    private boolean requestInProgress;

    public ConfigurationRequest() {
        // The field is still null when this body runs, so construction always attempts the
        // decryption; a failure leaves null, which getDefaultConfiguration handles later.
        this.decryptedDefaultConfig = getDefaultConfigStr();
    }

    /**
     * Returns null for null input and for any failure in Base64 decoding, decryption or UTF-8
     * conversion, since every Throwable is swallowed; callers treat null as no default available.
     */
    private synchronized String decodeAndDecrypt(String base64EncryptedStr) {
        String result = null;
        try {
            if (base64EncryptedStr != null) {
                // This method and getDecryptCipher synchronize on the same instance, so the shared
                // Cipher, which keeps internal state between calls, is never driven by two threads
                // at once.
                Cipher cipher = getDecryptCipher();
                byte[] inputBytes = Base64.decode(base64EncryptedStr, Base64.CRLF);
                // doFinal processes the whole buffer in one call and resets the cipher afterwards,
                // which lets the cached instance decrypt again on the next call.
                byte[] outputBytes = cipher.doFinal(inputBytes);
                // The bytes are read as UTF-8 regardless of the platform default charset.
                result = new String(outputBytes, "UTF-8");
            }
        } catch (Throwable throwable) {
        }
        return result;
    }

    /**
     * Creates the cipher lazily and caches it; if getDefaultCipher returns null, the field stays
     * null and creation is retried on the next call.
     */
    private synchronized Cipher getDecryptCipher() {
        if (decryptCipher == null) {
            decryptCipher = getDefaultCipher(Cipher.DECRYPT_MODE);
        }
        return decryptCipher;
    }

    /**
     * Decodes an embedded Base64 literal of plain JSON, with no decryption, for use as a
     * last-resort default; returns null if decoding or UTF-8 conversion throws.
     */
    private String getFailSafeConfigStr() {
        String result = null;
        try {
            String config = "eyJzdGF0dXMiOiB7ImNvZGUiOiAwLCJtZXNzYWdlIjogInN1Y2Nlc3MifSwiY29uZmlncyI6IHt9fQ==";
            result = new String(Base64.decode(config, Base64.CRLF), "UTF-8");
        } catch (Exception ee) {
        }
        return result;
    }

    private Configuration parseDefaultConfig() {
        Configuration config = null;
        try {
            // A null cached string throws here and is caught, so a failed decryption yields a null
            // configuration instead of an exception.
            ByteArrayInputStream pulseConfigurationResponse = new ByteArrayInputStream(decryptedDefaultConfig.getBytes("UTF-8"));
            // parseConfig closes this stream itself, on success and on failure.
            ConfigurationResult result = parseConfig(pulseConfigurationResponse);
            // The result carries a configuration only when the status code is 0, so a default with
            // any other status also ends up as null.
            if (result != null) {
                config = result.getConfiguration();
            }
        } catch (Exception ee) {
        }
        return config;
    }

    String getDefaultConfigStr() {
        if (TextUtils.isEmpty(decryptedDefaultConfig)) {
            decryptedDefaultConfig = decodeAndDecrypt(DefaultConfiguration.DEFAULT_CONFIGURATION_BASE64_AND_ENCRYPTED);
        }
        return decryptedDefaultConfig;
    }

    /**
     * Tries the decrypted default first; if it yields nothing, swaps in the fail-safe JSON and
     * parses again, returning null only if both fail.
     */
    public Configuration getDefaultConfiguration() {
        Configuration defaultConfiguration = parseDefaultConfig();
        if (defaultConfiguration == null) {
            decryptedDefaultConfig = getFailSafeConfigStr();
            // This second parse reads the fail-safe text that was just stored in the field.
            defaultConfiguration = parseDefaultConfig();
        }
        if (defaultConfiguration != null) {
            // Writes to a static field, so the value from the most recent call is shared by the
            // whole process.
            SupplementalDataConfig.defaultSuppDataEndpoint = defaultConfiguration.getSupplementalDataConfig().getEndpoint();
        }
        return defaultConfiguration;
    }

    /**
     * Reads the whole stream, checks it and fills a ConfigurationResult. It never throws: failures
     * are reported through code -1 and the error text. It closes input on every path, so callers
     * must not reuse the stream.
     */
    ConfigurationResult parseConfig(InputStream input) {
        ConfigurationResult configResult = new ConfigurationResult();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so the lines are joined directly into one JSON
            // string.
            while ((line = reader.readLine()) != null)
                sb.append(line);
            final String jsonConfiguration = sb.toString();
            // The raw text is stored before it is checked, so getConfigStr returns it even when
            // parsing fails.
            configResult.setConfigStr(jsonConfiguration);
            ConfigParseResult configParseResult = parseConfigurationJSON(jsonConfiguration);
            // When isValid is false, the JSONException below is caught in this method, giving code
            // -1 and the error text "validation error".
            if (configParseResult.isValid()) {

                Configuration configuration = configParseResult.configuration;
                // A response without a status object gets a synthetic status with code -1, so the
                // code below treats it as a failure instead of dereferencing null.
                if (configuration.status == null) {
                    configuration.status = new ConfigStatusItem();
                    configuration.status.code = -1;
                    configuration.status.message = UNKNOWN_STATUS;

                }

                // Code starts at -1 and becomes 0 only for status code 0. For example, status code
                // 16 leaves code -1 with no configuration, and statusCode becomes 16.
                configResult.setCode(-1);
                if (configuration.status.code == 0) {
                    // initialize runs only for successful responses, before the configuration is
                    // exposed through the result.
                    configuration.initialize();
                    configResult.setConfiguration(configuration);
                    configResult.setCode(0);
                }
                // The status code and message are copied for success and error statuses alike, so
                // callers can report why the service rejected the request.
                configResult.setStatusCode(configuration.status.code);
                configResult.setStatusMessage(configuration.status.message);

            } else {
                throw new JSONException("validation error");
            }
        } catch (Throwable throwable) {
            // Every failure lands here, including I/O errors, bad encoding, JSON errors and
            // exceptions from initialize; the error text is the throwable's message.
            configResult.setCode(-1);
            configResult.setError(throwable.getMessage());
        } finally {
            // The reader and the underlying stream are closed in separate try blocks, so an
            // IOException while closing one does not stop the other from being closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {
                }
            }
        }
        return configResult;
    }

    /**
     * Builds a Configuration from JSON text and records problems in the returned
     * ConfigParseResult; when no root object can be obtained, the result carries no configuration.
     */
    ConfigParseResult parseConfigurationJSON(String jsonConfiguration) {
        ConfigParseResult configParseResult = new ConfigParseResult();
        JSONObject root = ConfigParseHelper.getRootJsonObject(jsonConfiguration, configParseResult);
        if (root != null) {
            // This single list holds the top-level keys, the status fields and every key inside
            // configs. It is passed both to checkForInvalidAdditions and to the duplicate scan, so
            // a new section key must be added here as well as below.
            final String[] rootProperties = {
                    "status",
                    "code",
                    "message",
                    "configs",
                    "location_config",
                    "battery_config",
                    "device_config",
                    "demographics_config",
                    "settings_config",
                    "heading_config",
                    "processes_config",
                    "supp_data_config",
                    "viewability_config",
                    "refresh_config",
                    "log_config",
                    "proxy_config",
                    "template_base_url_config",
                    "application_details_config",
                    "general_config",
                    "integration_details_config",
                    "network_statistics_config",
                    "cellular_network_config",
                    "notifications_config",
                    "creative_error_config",
                    "supp_data_error_config",
                    "video_player_config",
                    "video_wifi_config",
                    "video_cellular_config",
                    "vast_request_config",
                    "vast_parsing_config",
                    "analytics_application_details_config",
                    "features_config",
                    "ads_config",
                    "privacy_config"
            };
            ConfigParseHelper.checkForInvalidAdditions(root, null, Arrays.asList(rootProperties), configParseResult);

            Configuration configuration = new Configuration();
            // Scans the raw text, not the parsed object, for keys from the list that appear more
            // than once.
            ConfigParseHelper.checkForDuplicates(jsonConfiguration, Arrays.asList(rootProperties), configParseResult);


            JSONObject status = ConfigParseHelper.getJsonObject(root, null, "status", configParseResult);
            ConfigStatusItem statusItem = null;
            if (status != null) {
                statusItem = new ConfigStatusItem();
                statusItem.code = ConfigParseHelper.getJsonInt(status, "status", "code", configParseResult);
                statusItem.message = ConfigParseHelper.getJsonString(status, "status", "message", configParseResult);
            }
            configuration.status = statusItem;
            // Configs are parsed only when the status is absent or its code is zero or below; a
            // positive code is an error response and goes to the else branch. For example, code 0
            // parses configs and code 16 does not.
            if (statusItem == null || statusItem.code <= 0) {


                JSONObject configs = ConfigParseHelper.getJsonObject(root, null, "configs", configParseResult);
                if (configs != null) {
                    // Each section is kept as raw JSON text via optString, which gives an empty
                    // string when the key is absent, and is then checked by
                    // validateJsonConfigsProperty.
                    Configs configuration_Configs = new Configs();
                    configuration_Configs.location_config = configs.optString("location_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.location_config, "location_config", configParseResult);
                    configuration_Configs.battery_config = configs.optString("battery_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.battery_config, "battery_config", configParseResult);
                    configuration_Configs.device_config = configs.optString("device_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.device_config, "device_config", configParseResult);
                    // Here and for application_details_config, the field name differs from the
                    // JSON key; every other section uses its key as the field name.
                    configuration_Configs.demographicsConfig = configs.optString("demographics_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.demographicsConfig, "demographics_config", configParseResult);
                    configuration_Configs.settings_config = configs.optString("settings_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.settings_config, "settings_config", configParseResult);
                    configuration_Configs.heading_config = configs.optString("heading_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.heading_config, "heading_config", configParseResult);
                    configuration_Configs.processes_config = configs.optString("processes_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.processes_config, "processes_config", configParseResult);
                    configuration_Configs.supp_data_config = configs.optString("supp_data_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.supp_data_config, "supp_data_config", configParseResult);
                    configuration_Configs.viewability_config = configs.optString("viewability_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.viewability_config, "viewability_config", configParseResult);
                    configuration_Configs.refresh_config = configs.optString("refresh_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.refresh_config, "refresh_config", configParseResult);
                    configuration_Configs.log_config = configs.optString("log_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.log_config, "log_config", configParseResult);
                    configuration_Configs.proxy_config = configs.optString("proxy_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.proxy_config, "proxy_config", configParseResult);
                    configuration_Configs.template_base_url_config = configs.optString("template_base_url_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.template_base_url_config, "template_base_url_config", configParseResult);
                    configuration_Configs.app_details_config = configs.optString("application_details_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.app_details_config, "application_details_config", configParseResult);
                    configuration_Configs.general_config = configs.optString("general_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.general_config, "general_config", configParseResult);
                    configuration_Configs.integration_details_config = configs.optString("integration_details_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.integration_details_config, "integration_details_config", configParseResult);
                    configuration_Configs.notifications_config = configs.optString("notifications_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.notifications_config, "notifications_config", configParseResult);
                    configuration_Configs.video_player_config = configs.optString("video_player_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.video_player_config, "video_player_config", configParseResult);

                    configuration_Configs.vast_request_config = configs.optString("vast_request_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.vast_request_config, "vast_request_config", configParseResult);
                    configuration_Configs.vast_parsing_config = configs.optString("vast_parsing_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.vast_parsing_config, "vast_parsing_config", configParseResult);

                    configuration_Configs.video_wifi_config = configs.optString("video_wifi_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.video_wifi_config, "video_wifi_config", configParseResult);
                    configuration_Configs.video_cellular_config = configs.optString("video_cellular_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.video_cellular_config, "video_cellular_config", configParseResult);
                    configuration_Configs.network_statistics_config = configs.optString("network_statistics_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.network_statistics_config, "network_statistics_config", configParseResult);
                    configuration_Configs.cellular_network_config = configs.optString("cellular_network_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.cellular_network_config, "cellular_network_config", configParseResult);
                    configuration_Configs.creative_error_config = configs.optString("creative_error_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.creative_error_config, "creative_error_config", configParseResult);
                    configuration_Configs.supp_data_error_config = configs.optString("supp_data_error_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.supp_data_error_config, "supp_data_error_config", configParseResult);
                    configuration_Configs.analytics_application_details_config = configs.optString("analytics_application_details_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.analytics_application_details_config, "analytics_application_details_config", configParseResult);
                    configuration_Configs.features_config = configs.optString("features_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.features_config, "features_config", configParseResult);
                    configuration_Configs.ads_config = configs.optString("ads_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.ads_config, "ads_config", configParseResult);
                    configuration_Configs.privacy_config = configs.optString("privacy_config");
                    ConfigParseHelper.validateJsonConfigsProperty(configuration_Configs.privacy_config, "privacy_config", configParseResult);

                    // configs stays null when the response has no configs object.
                    configuration.configs = configuration_Configs;
                }
            } else {
                // An error status response may only carry the status properties
                ConfigParseHelper.checkForInvalidAdditions(root, null, Arrays.asList(new String[]{"status", "code", "message"}), configParseResult);
            }
            // The configuration is attached even when checks recorded problems; parseConfig
            // decides whether to accept it through isValid.
            configParseResult.configuration = configuration;
        }
        return configParseResult;
    }

    void setUrl(String url) {
        endpoint = url;
    }

}
