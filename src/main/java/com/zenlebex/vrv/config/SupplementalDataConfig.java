/*
 * Parses the supp_data_config block into a kill switch, a delivery endpoint, delivery and retry
 * intervals, attempt and payload limits, compression, scheduler flags and include/exclude lists.
 * parse then builds one collect config for each data category from those lists. It turns the
 * switch off when the block is excluded outright or when no category would collect anything.
 * isEnabled combines that switch with the device's CCPA opt-out state on every call.
 * getCollectConfig finds a category config by class, and onLocaleChanged reparses the stored
 * string to rebuild everything.
 */
package com.zenlebex.vrv.config;

import android.text.format.DateUtils;

import com.zenlebex.AdSdk;
import com.zenlebex.vrv.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Suppresses the warnings from the raw List cast and the generic (T) casts in getCollectConfig.
 */
@SuppressWarnings("unchecked")
public class SupplementalDataConfig extends BaseIncludeExcludeDataConfig {

    /**
     * Starting value of defaultSuppDataEndpoint, which parse uses when the config has no endpoint
     * key.
     */
    private static final String PRODUCTION_ENDPOINT = "https://sdk-endpoint.example/";

    private static final String SUPP_DATA_CONFIG = "supp_data_config";

    /**
     * ENDPOINT and several keys below are package-visible, so other classes in this package can
     * read the same keys.
     */
    static final String ENABLED = "enabled";

    private static final String DELIVERY_INTERVAL = "delivery_interval";

    private static final String DELIVERY_RETRY_INTERVAL = "delivery_retry_interval";

    private static final String MAX_ATTEMPTS = "max_attempts";

    private static final String MAX_PAYLOAD_SIZE = "max_payload_size";

    private static final String BACKGROUND_DELAY = "background_delay";

    static final String ENDPOINT = "endpoint";

    static final String COMPRESSION_TYPE = "compression";

    /**
     * parse stores this for any compression value other than exactly "none", including when the
     * key is missing.
     */
    public static final int COMPRESSION_TYPE_GZIP = 1;

    static final int COMPRESSION_TYPE_NONE = 0;

    static final String COMPRESSION_NONE = "none";

    static final String PROXY_DATA = "proxy_data";

    static final String ALARM_MANAGER = "alarm_manager";

    static final String JOB_SCHEDULER = "job_scheduler";

    /**
     * This static is mutable and not final. parse reads it as the fallback endpoint, so a change
     * affects only later parses, across every instance.
     */
    static String defaultSuppDataEndpoint = PRODUCTION_ENDPOINT;

    /**
     * The category configs are transient, so Java serialization skips them. parse rebuilds all of
     * them on each run.
     */
    public transient CollectBatteryConfig batteryConfig;

    public transient CollectLocationConfig locationConfig;

    public transient CollectHeadingConfig headingConfig;

    public transient CollectNetworkStatisticsConfig networkStatisticsConfig;

    public transient CollectSettingsConfig settingsConfig;

    public transient CollectDeviceConfig deviceConfig;

    public transient CollectDemographicsConfig demographicsConfig;

    public transient CollectProcessesConfig processesConfig;

    public transient CollectSessionConfig sessionConfig;

    public transient CollectAppDetailsConfig appDetailsConfig;

    public transient CollectIntegrationDetailsConfig integrationDetailsConfig;

    /**
     * Ends up true only if the enabled key (or its default) is on, excludeAll is off, and at least
     * one category collects.
     */
    private boolean enabled;

    private String endpoint;

    private long deliveryIntervalMs;

    private long deliveryRetryIntervalMs;

    private int maxAttempts;

    /**
     * Limit taken from max_payload_size, with a default of 1,000,000.
     */
    private long maxPayloadSize;

    private long backgroundDelay;

    /**
     * Holds COMPRESSION_TYPE_NONE (0) or COMPRESSION_TYPE_GZIP (1) and nothing else.
     */
    private int compressionType;

    private boolean proxyData;

    private boolean alarmManager;

    private boolean jobScheduler;

    public SupplementalDataConfig(String configStr) {
        super(configStr);
    }

    private boolean getDefaultEnableState() {
        List includes = new ArrayList<>();

        List<String> usRegions = Arrays.asList(getUsRegions());

        for (String include: (List<String>)includes) {
            if(!usRegions.contains(include.toUpperCase(Locale.US))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SupplementalDataConfig.class != o.getClass()) return false;

        // Base-class state must match before any field here is compared.
        if(!super.equals(o)) return false;

        SupplementalDataConfig that = (SupplementalDataConfig) o;

        if (deliveryIntervalMs != that.deliveryIntervalMs) return false;
        if (deliveryRetryIntervalMs != that.deliveryRetryIntervalMs) return false;
        if (maxAttempts != that.maxAttempts) return false;
        if (maxPayloadSize != that.maxPayloadSize) return false;
        if (backgroundDelay != that.backgroundDelay) return false;
        if (compressionType != that.compressionType) return false;
        if (proxyData != that.proxyData) return false;
        if (enabled != that.enabled) return false;
        if (alarmManager != that.alarmManager) return false;
        if (jobScheduler != that.jobScheduler) return false;
        // Null-safe comparison: two null endpoints are equal, and one null with one set is
        // unequal.
        if (endpoint != null ? !endpoint.equals(that.endpoint) : that.endpoint != null)
            return false;
        if (batteryConfig != null ? !batteryConfig.equals(that.batteryConfig) : that.batteryConfig != null)
            return false;
        if (locationConfig != null ? !locationConfig.equals(that.locationConfig) : that.locationConfig != null)
            return false;
        if (headingConfig != null ? !headingConfig.equals(that.headingConfig) : that.headingConfig != null)
            return false;
        if (settingsConfig != null ? !settingsConfig.equals(that.settingsConfig) : that.settingsConfig != null)
            return false;
        if (deviceConfig != null ? !deviceConfig.equals(that.deviceConfig) : that.deviceConfig != null)
            return false;
        if (demographicsConfig != null ? !demographicsConfig.equals(that.demographicsConfig) : that.demographicsConfig != null)
            return false;
        if (processesConfig != null ? !processesConfig.equals(that.processesConfig) : that.processesConfig != null)
            return false;
        if (sessionConfig != null ? !sessionConfig.equals(that.sessionConfig) : that.sessionConfig != null)
            return false;
        if (appDetailsConfig != null ? !appDetailsConfig.equals(that.appDetailsConfig) : that.appDetailsConfig != null)
            return false;
        if (integrationDetailsConfig != null ? !integrationDetailsConfig.equals(that.integrationDetailsConfig) : that.integrationDetailsConfig != null)
            return false;
        return networkStatisticsConfig != null ? networkStatisticsConfig.equals(that.networkStatisticsConfig) : that.networkStatisticsConfig == null;
    }

    public long getBackgroundDelay() {
        return backgroundDelay;
    }

    /**
     * Returns the first field, in the order below, that is an instance of cls. If several fields
     * share a supertype, the earliest one wins. Returns null when nothing matches, including when
     * fields are null, since isInstance(null) is false. The cast to T is unchecked, so a caller
     * asking for the wrong T gets a ClassCastException at its own assignment.
     */
    public <T extends CollectConfig> T getCollectConfig(Class<?> cls) {
        if(cls.isInstance(batteryConfig)) { return (T) batteryConfig; }
        if(cls.isInstance(locationConfig)) { return (T) locationConfig; }
        if(cls.isInstance(headingConfig)) { return (T) headingConfig; }
        if(cls.isInstance(settingsConfig)) { return (T) settingsConfig; }
        if(cls.isInstance(deviceConfig)) { return (T) deviceConfig; }
        if(cls.isInstance(demographicsConfig)) { return (T) demographicsConfig; }
        if(cls.isInstance(processesConfig)) { return (T) processesConfig; }
        if(cls.isInstance(sessionConfig)) { return (T) sessionConfig; }
        if(cls.isInstance(appDetailsConfig)) { return (T) appDetailsConfig; }
        if(cls.isInstance(integrationDetailsConfig)) { return (T) integrationDetailsConfig; }
        if(cls.isInstance(networkStatisticsConfig)) { return (T) networkStatisticsConfig; }
        return null;
    }

    public int getCompressionType() {
        return compressionType;
    }

    public long getDeliveryIntervalMs() {
        return deliveryIntervalMs;
    }

    public long getDeliveryRetryIntervalMs() {
        return deliveryRetryIntervalMs;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Returns the inherited list field itself rather than a new list.
     */
    @Override
    public List<String> getExcludedList() {
        return excludedList;
    }

    @Override
    public List<String> getIncludedList() {
        return includedList;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getMaxPayloadSize() { return maxPayloadSize; }

    @Override
    protected String getName() {
        return SUPP_DATA_CONFIG;
    }

    /**
     * Upper-case ISO 3166 alpha-2, alpha-3 and numeric codes for the US and its territories, in a
     * new array on every call.
     */
    String[] getUsRegions() {
        return new String[]{"US", "USA", "840",               //US
                "VI", "VIR", "850",                 //US Virgin Islands
                "PR", "PRI", "630",                 //Puerto Rico
                "UM", "UMI", "581",                 //U.S. Minor Outlying Islands
                "AS", "ASM", "016",                 //American Samoa
                "GU", "GUM", "316",                 //Guam
                "MP", "MNP", "580"};                //Northern Mariana Islands
    }

    /**
     * Covers the same fields as equals plus the base hash. Each long is folded by XOR-ing its high
     * and low halves. A 6-hour interval of 21,600,000 ms has a zero high half, so it folds to
     * itself.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (endpoint != null ? endpoint.hashCode() : 0);
        result = 31 * result + (int)(deliveryIntervalMs ^ (deliveryIntervalMs >>> 32));
        result = 31 * result + (int)(deliveryRetryIntervalMs ^ (deliveryRetryIntervalMs >>> 32));
        result = 31 * result + maxAttempts;
        result = 31 * result + (int)(maxPayloadSize ^ (maxPayloadSize >>> 32));
        result = 31 * result + (int)(backgroundDelay ^ (backgroundDelay >>> 32));
        result = 31 * result + compressionType;
        result = 31 * result + (proxyData ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (alarmManager ? 1 : 0);
        result = 31 * result + (jobScheduler ? 1 : 0);
        result = 31 * result + (batteryConfig != null ? batteryConfig.hashCode() : 0);
        result = 31 * result + (locationConfig != null ? locationConfig.hashCode() : 0);
        result = 31 * result + (headingConfig != null ? headingConfig.hashCode() : 0);
        result = 31 * result + (settingsConfig != null ? settingsConfig.hashCode() : 0);
        result = 31 * result + (deviceConfig != null ? deviceConfig.hashCode() : 0);
        result = 31 * result + (demographicsConfig != null ? demographicsConfig.hashCode() : 0);
        result = 31 * result + (processesConfig != null ? processesConfig.hashCode() : 0);
        result = 31 * result + (sessionConfig != null ? sessionConfig.hashCode() : 0);
        result = 31 * result + (appDetailsConfig != null ? appDetailsConfig.hashCode() : 0);
        result = 31 * result + (integrationDetailsConfig != null ? integrationDetailsConfig.hashCode() : 0);
        result = 31 * result + (networkStatisticsConfig != null ? networkStatisticsConfig.hashCode() : 0);
        return result;
    }

    public boolean isAlarmManager() {
        return alarmManager;
    }

    /**
     * Reads the CCPA opt-out from the device context on every call, even when the kill switch is
     * off. Disabled always gives false, and not opted out gives true. Opted out gives back
     * ignoreCCPAOptOut, so enabled, opted out and false yields false.
     */
    public boolean isEnabled(boolean ignoreCCPAOptOut) {
        boolean isOptedOut = Utils.isCCPAOptedOut(AdSdk.getDeviceInfo().getContext());

        //kill switch: disabled completely.
        if (!enabled)
            return false;
        else if (!isOptedOut)
            return true;
        //If opted out, enabled only when the opt-out is ignored.
        else
            return ignoreCCPAOptOut;
    }

    public boolean isJobScheduler() {
        return jobScheduler;
    }

    public boolean isProxyData() {
        return proxyData;
    }

    /**
     * Runs parse again on the stored configStr, which recomputes every field and replaces all
     * category configs.
     */
    public void onLocaleChanged() {
        parse(configStr);
    }

    @Override
    void parse(String configStr) {
        // Base parsing runs before anything here reads the inherited includedList, excludedList
        // and excludeAll.
        super.parse(configStr);

        // excludeAll forces the switch off whatever the enabled key says.
        enabled = ConfigParseHelper.isConfigEnabled(configStr, ENABLED, getDefaultEnableState()) && !excludeAll;

        String endpoint = ConfigParseHelper.getJsonStrValue(configStr, ENDPOINT,
                false, defaultSuppDataEndpoint);

        // The check below shows getValidatedUrl can return null, and a null endpoint is kept as
        // is. Otherwise a trailing slash is added if absent, so a value ending in "api" becomes
        // "api/" and paths can be appended directly.
        this.endpoint = Utils.getValidatedUrl(endpoint);
        if(this.endpoint != null && this.endpoint.charAt(this.endpoint.length() - 1) != '/') {
            this.endpoint += '/';
        }

        // Defaults to 6 hours (21,600,000 ms). The retry interval below defaults to 2 hours
        // (7,200,000 ms).
        deliveryIntervalMs = ConfigParseHelper.
                parseLongValue(configStr, DELIVERY_INTERVAL, DateUtils.HOUR_IN_MILLIS * 6);

        deliveryRetryIntervalMs = ConfigParseHelper.
                parseLongValue(configStr, DELIVERY_RETRY_INTERVAL, DateUtils.HOUR_IN_MILLIS * 2);

        String maxAttempts = ConfigParseHelper.
                getJsonStrValue(configStr, MAX_ATTEMPTS, false, null);
        // Read as a string and converted, with 25 when missing or unparsable. Math.abs turns a
        // configured -5 into 5.
        this.maxAttempts = Math.abs(ConfigParseHelper.getIntValue(maxAttempts, 25));

        // Defaults to 1,000,000 when the key is absent, and also passes 1000 as a further
        // argument.
        maxPayloadSize = ConfigParseHelper.
                parseLongValue(configStr, MAX_PAYLOAD_SIZE, 1000 * 1000L, 1000L);

        // Defaults to 30,000 ms, which is 30 seconds.
        backgroundDelay = ConfigParseHelper.
                parseLongValue(configStr, BACKGROUND_DELAY, 30 * 1000L);

        String compressionType =
                ConfigParseHelper.getJsonStrValue(configStr, COMPRESSION_TYPE, false, null);

        // Only the exact lowercase string "none" disables compression. "NONE", a missing key or
        // any other value gives gzip. Calling equals on the constant avoids a NullPointerException
        // when the key is absent.
        if(COMPRESSION_NONE.equals(compressionType)) {
            this.compressionType = COMPRESSION_TYPE_NONE;
        } else {
            this.compressionType = COMPRESSION_TYPE_GZIP;
        }

        // Proxying data defaults off, while the alarm manager and job scheduler flags below
        // default on.
        proxyData = ConfigParseHelper.isConfigEnabled(configStr, PROXY_DATA, false);

        alarmManager = ConfigParseHelper.isConfigEnabled(configStr, ALARM_MANAGER, true);

        jobScheduler = ConfigParseHelper.isConfigEnabled(configStr, JOB_SCHEDULER, true);

        // Each category is built from the include/exclude lists only while enabled. Otherwise it
        // uses the no-argument constructor. This happens after enabled is settled above, so the
        // choice reflects excludeAll and the enabled key.
        batteryConfig = enabled ? new CollectBatteryConfig(includedList, excludedList) : new CollectBatteryConfig();

        locationConfig = enabled ? new CollectLocationConfig(includedList, excludedList) : new CollectLocationConfig();

        headingConfig = enabled ? new CollectHeadingConfig(includedList, excludedList) : new CollectHeadingConfig();

        settingsConfig = enabled ? new CollectSettingsConfig(includedList, excludedList) : new CollectSettingsConfig();

        deviceConfig = enabled ? new CollectDeviceConfig(includedList, excludedList) : new CollectDeviceConfig();

        demographicsConfig =
                enabled ? new CollectDemographicsConfig(includedList, excludedList) : new CollectDemographicsConfig();

        processesConfig =
                enabled ? new CollectProcessesConfig(includedList, excludedList) : new CollectProcessesConfig();

        sessionConfig =
                enabled ? new CollectSessionConfig(includedList, excludedList) : new CollectSessionConfig();

        appDetailsConfig =
                enabled ? new CollectAppDetailsConfig(includedList, excludedList) : new CollectAppDetailsConfig();

        integrationDetailsConfig =
                enabled ? new CollectIntegrationDetailsConfig(includedList, excludedList) : new CollectIntegrationDetailsConfig();

        networkStatisticsConfig =
                enabled ? new CollectNetworkStatisticsConfig(includedList, excludedList) : new CollectNetworkStatisticsConfig();

        // If no category reports isCollect, the switch is turned off even though the key enabled
        // it. So lists that leave every category uncollected end up disabled.
        if (!batteryConfig.isCollect() &&
                !locationConfig.isCollect() &&
                !headingConfig.isCollect() &&
                !settingsConfig.isCollect() &&
                !deviceConfig.isCollect() &&
                !demographicsConfig.isCollect() &&
                !processesConfig.isCollect() &&
                !sessionConfig.isCollect() &&
                !appDetailsConfig.isCollect() &&
                !integrationDetailsConfig.isCollect() &&
                !networkStatisticsConfig.isCollect()) {
            enabled = false;
        }

    }

    /**
     * Fills includedList and excludedList from the "include" and "exclude" array keys of the
     * config string.
     */
    @Override
    void parseIncludeExcludeList(String configStr)
    {
        includedList = ConfigParseHelper.getJsonArrValues(configStr, "include", false);
        excludedList = ConfigParseHelper.getJsonArrValues(configStr, "exclude", false);
    }
}
