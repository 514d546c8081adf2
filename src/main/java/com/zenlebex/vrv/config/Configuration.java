/*
 * Holds a configuration as a raw Configs object plus a ConfigStatusItem, and exposes typed section
 * objects built from that raw data. The two non-transient instance fields, configs and status,
 * carry the raw state. initialize() must run after configs is set: it wraps each raw sub-object in
 * its section class, and every section getter returns null before that. getBaseConfig finds a
 * section by class, equals and hashCode work on status and the built sections, and the static
 * constants hold fixed intervals, limits and video defaults that are not taken from configs.
 */
package com.zenlebex.vrv.config;

public final class Configuration {
    /**
     * Both keys equal the names of the two non-transient instance fields, configs and status.
     */
    static final String CONFIGS = "configs";
    static final String STATUS = "status";
    /**
     * Intervals are in milliseconds: 86400000 is 24 × 3600000, one day, the value shared by every
     * day-long interval below.
     */
    static final transient int CONFIGURATION_REFRESH_INTERVAL_MS = 86400000;
    static final transient int CONFIGURATION_APP_DETAILS_INTERVAL_MS = 86400000;
    static final transient int PAYLOAD_DEMOGRAPHICS_INTERVAL_MS = 86400000;
    static final transient int PAYLOAD_SETTINGS_INTERVAL_MS = 86400000;
    /**
     * These two intervals are 0 ms, unlike the other intervals here, which are all one hour or
     * more.
     */
    static final transient int PAYLOAD_PROCESSES_INTERVAL_MS = 0;
    static final transient int PAYLOAD_HEADING_INTERVAL_MS = 0;
    static final transient int PAYLOAD_DEVICE_INTERVAL_MS = 86400000;
    /**
     * 3600000 ms is one hour, the shortest non-zero payload interval in this class.
     */
    static final transient int PAYLOAD_BATTERY_INTERVAL_MS = 3600000;
    static final transient int PAYLOAD_INTEGRATION_DETAILS_INTERVAL_MS = 86400000;
    static final transient int PAYLOAD_NETWORK_STATISTICS_INTERVAL_MS = 86400000;
    /**
     * 21600000 ms is 6 h; the retry interval below, 7200000 ms, is 2 h, a third of it.
     */
    static final transient int PAYLOAD_DELIVERY_INTERVAL_MS = 21600000;
    static final transient int PAYLOAD_DELIVERY_RETRY_INTERVAL_MS = 7200000;
    static final transient int PAYLOAD_FILE_SIZE_LIMIT = 1000000;
    static final transient int PAYLOAD_DELIVERY_MAX_ATTEMPTS = 25;
    static final transient int DELIVER_IN_BACKGROUND_DELAY = 30000;
    /**
     * Every section field is marked transient and is set only by initialize(), so serialization
     * that honours transient leaves them out and they must be rebuilt from configs after any load.
     */
    private transient DeviceConfig deviceConfig;
    private transient SettingsConfig settingsConfig;
    private transient BatteryConfig batteryConfig;
    private transient HeadingConfig headingConfig;
    private transient DemographicsConfig demographicsConfig;
    private transient ProcessesConfig processesConfig;
    private transient AppDetailsConfig appDetailsConfig;
    private transient IntegrationDetailsConfig integrationDetailsConfig;
    private transient NotificationsConfig notificationsConfig;
    private transient NetworkStatisticsConfig networkStatisticsConfig;
    private transient CellularNetworkConfig cellularNetworkConfig;
    /**
     * From here on the constants are public, unlike the package-private ones above; as static
     * final primitives with constant values they are compile-time constants, so callers in other
     * classes get the value inlined and must be recompiled after a change.
     */
    public static final transient int VAST_WRAPPER_LIMIT = 5;
    public static final transient long VIDEO_TIMEOUT = 5000L;
    public static final transient boolean AUDIO_ON_START = false;
    public static final transient boolean AUTO_PLAY = true;
    public static final transient long HIDE_CONTROLS_AFTER = 5000L;
    /**
     * The caps rise with network class: 80, 300, 400, 5000 and 50000 kbps, while the Wi-Fi entry
     * below is 0 and falls outside that sequence.
     */
    public static final transient int MAX_BITRATE_SLOW_2G_KBPS = 80;
    public static final transient int MAX_BITRATE_2G_KBPS = 300;
    public static final transient int MAX_BITRATE_SLOW_3G_KBPS = 400;
    public static final transient int MAX_BITRATE_3G_KBPS = 5000;
    public static final transient int MAX_BITRATE_4G_KBPS = 50000;
    public static final transient int MAX_BITRATE_WIFI_KBPS = 0;
    /**
     * Raw section data, read only by initialize(); a null value there is replaced by an empty
     * Configs, so the section constructors always receive fields of a real object.
     */
    Configs configs;
    /**
     * Public and never touched by initialize(); it is the first field equals compares and the seed
     * of hashCode.
     */
    public ConfigStatusItem status;
    private transient SupplementalDataConfig supplementalDataConfig;
    private transient ViewabilityConfig viewabilityConfig;
    private transient RefreshConfig refreshConfig;
    private transient LogConfig logConfig;
    private transient ProxyConfig proxyConfig;
    private transient TemplateBaseUrlConfig templateBaseUrlConfig;
    private transient GeneralConfig generalConfig;
    private transient VideoPlayerConfig videoPlayerConfig;
    private transient VideoWifiConfig videoWifiConfig;
    private transient VideoCellularConfig videoCellularConfig;
    private transient VASTRequestConfig vastRequestConfig;
    private transient VASTParsingConfig vastParsingConfig;
    private transient CreativeErrorConfig creativeErrorConfig;
    private transient AdsConfig adsConfig;
    private transient AnalyticsAppDetailsConfig analyticsAppDetailsConfig;
    private transient SuppDataErrorConfig suppDataErrorConfig;
    private transient FeaturesConfig featuresConfig;
    private transient PrivacyConfig privacyConfig;

    /**
     * Each getter returns the object built by the last initialize() call, or null if initialize()
     * has not run; a later initialize() replaces it, so callers holding the old object do not see
     * the change.
     */
    public BatteryConfig getBatteryConfig() {
        return this.batteryConfig;
    }

    public DeviceConfig getDeviceConfig() {
        return this.deviceConfig;
    }

    public HeadingConfig getHeadingConfig() {
        return this.headingConfig;
    }

    public IntegrationDetailsConfig getIntegrationDetailsConfig() {
        return this.integrationDetailsConfig;
    }

    public NotificationsConfig getNotificationsConfig() {
        return this.notificationsConfig;
    }

    public NetworkStatisticsConfig getNetworkStatisticsConfig() {
        return this.networkStatisticsConfig;
    }

    public CellularNetworkConfig getCellularNetworkConfig() {
        return this.cellularNetworkConfig;
    }

    public CreativeErrorConfig getCreativeErrorConfig() {
        return this.creativeErrorConfig;
    }

    public SuppDataErrorConfig getSuppDataErrorConfig() {
        return this.suppDataErrorConfig;
    }

    public SettingsConfig getSettingsConfig() {
        return this.settingsConfig;
    }

    public DemographicsConfig getDemographicsConfig() {
        return this.demographicsConfig;
    }

    public ProcessesConfig getProcessesConfig() {
        return this.processesConfig;
    }

    public SupplementalDataConfig getSupplementalDataConfig() {
        return this.supplementalDataConfig;
    }

    public ViewabilityConfig getViewabilityConfig() {
        return this.viewabilityConfig;
    }

    public RefreshConfig getRefreshConfig() {
        return this.refreshConfig;
    }

    public LogConfig getLogConfig() {
        return this.logConfig;
    }

    public ProxyConfig getProxyConfig() {
        return this.proxyConfig;
    }

    public TemplateBaseUrlConfig getTemplateBaseUrlConfig() {
        return this.templateBaseUrlConfig;
    }

    public AppDetailsConfig getAppDetailsConfig() {
        return this.appDetailsConfig;
    }

    public GeneralConfig getGeneralConfig() {
        return this.generalConfig;
    }

    public VideoPlayerConfig getVideoPlayerConfig() {
        return this.videoPlayerConfig;
    }

    public VideoWifiConfig getVideoWifiConfig() {
        return this.videoWifiConfig;
    }

    public VideoCellularConfig getVideoCellularConfig() {
        return this.videoCellularConfig;
    }

    public VASTRequestConfig getVastRequestConfig() {
        return this.vastRequestConfig;
    }

    public VASTParsingConfig getVASTParsingConfig() {
        return this.vastParsingConfig;
    }

    public AdsConfig getAdsConfig() {
        return this.adsConfig;
    }

    public AnalyticsAppDetailsConfig getAnalyticsAppDetailsConfig() {
        return this.analyticsAppDetailsConfig;
    }

    public FeaturesConfig getFeaturesConfig() {
        return this.featuresConfig;
    }

    public PrivacyConfig getPrivacyConfig() { return this.privacyConfig; }

    /**
     * Rebuilds all 29 sections from the current configs, replacing any objects built before, so
     * call it again after configs changes. What each constructor does with a null sub-object is up
     * to that class.
     */
    void initialize() {
        // Without this, a missing configs would throw NullPointerException on the first field read
        // below.
        if (this.configs == null) {
            this.configs = new Configs();
        }

        // Each section gets the matching raw field of configs; the order of these calls does not
        // matter, as none reads another section.
        this.batteryConfig = new BatteryConfig(this.configs.battery_config);
        this.deviceConfig = new DeviceConfig(this.configs.device_config);
        this.demographicsConfig = new DemographicsConfig(this.configs.demographicsConfig);
        this.settingsConfig = new SettingsConfig(this.configs.settings_config);
        this.headingConfig = new HeadingConfig(this.configs.heading_config);
        this.processesConfig = new ProcessesConfig(this.configs.processes_config);
        this.supplementalDataConfig = new SupplementalDataConfig(this.configs.supp_data_config);
        this.viewabilityConfig = new ViewabilityConfig(this.configs.viewability_config);
        this.refreshConfig = new RefreshConfig(this.configs.refresh_config);
        this.logConfig = new LogConfig(this.configs.log_config);
        this.proxyConfig = new ProxyConfig(this.configs.proxy_config);
        this.templateBaseUrlConfig = new TemplateBaseUrlConfig(this.configs.template_base_url_config);
        this.appDetailsConfig = new AppDetailsConfig(this.configs.app_details_config);
        this.generalConfig = new GeneralConfig(this.configs.general_config);
        this.integrationDetailsConfig = new IntegrationDetailsConfig(this.configs.integration_details_config);
        this.notificationsConfig = new NotificationsConfig(this.configs.notifications_config);
        this.videoPlayerConfig = new VideoPlayerConfig(this.configs.video_player_config);
        this.videoWifiConfig = new VideoWifiConfig(this.configs.video_wifi_config);
        this.videoCellularConfig = new VideoCellularConfig(this.configs.video_cellular_config);
        this.vastRequestConfig = new VASTRequestConfig(this.configs.vast_request_config);
        this.vastParsingConfig = new VASTParsingConfig(this.configs.vast_parsing_config);
        this.networkStatisticsConfig = new NetworkStatisticsConfig(this.configs.network_statistics_config);
        this.cellularNetworkConfig = new CellularNetworkConfig(this.configs.cellular_network_config);
        this.creativeErrorConfig = new CreativeErrorConfig(this.configs.creative_error_config);
        this.suppDataErrorConfig = new SuppDataErrorConfig(this.configs.supp_data_error_config);
        this.analyticsAppDetailsConfig = new AnalyticsAppDetailsConfig(this.configs.analytics_application_details_config);
        this.featuresConfig = new FeaturesConfig(this.configs.features_config);
        this.adsConfig = new AdsConfig(this.configs.ads_config);
        this.privacyConfig = new PrivacyConfig(this.configs.privacy_config);
    }

    /**
     * Only ten sections can be found here, tried in a fixed order, and the first whose object is
     * an instance of configClass wins. Since the return type is BaseConfig, every returned section
     * is one, so BaseConfig.class itself returns deviceConfig after initialize(). isInstance(null)
     * is false, so before initialize(), or for any other section class such as LogConfig, the
     * result is null.
     */
    public BaseConfig getBaseConfig(Class<? extends BaseConfig> configClass) {

        // A subclass check, not an exact class match, so passing a common superclass of several
        // sections returns whichever comes first in this chain.
        if (configClass.isInstance(this.deviceConfig)) {
            return this.deviceConfig;
        } else if (configClass.isInstance(this.settingsConfig)) {
            return this.settingsConfig;
        } else if (configClass.isInstance(this.batteryConfig)) {
            return this.batteryConfig;
        } else if (configClass.isInstance(this.headingConfig)) {
            return this.headingConfig;
        } else if (configClass.isInstance(this.demographicsConfig)) {
            return this.demographicsConfig;
        } else if (configClass.isInstance(this.processesConfig)) {
            return this.processesConfig;
        } else if (configClass.isInstance(this.appDetailsConfig)) {
            return this.appDetailsConfig;
        } else if (configClass.isInstance(this.integrationDetailsConfig)) {
            return this.integrationDetailsConfig;
        } else if (configClass.isInstance(this.notificationsConfig)) {
            return this.notificationsConfig;
        } else if (configClass.isInstance(this.networkStatisticsConfig)) {
            return this.networkStatisticsConfig;
        } else return null;
    }

    /**
     * Combines status and every section with the usual 31 multiplier, as equals compares them.
     * Null fields contribute 0. Overflow just wraps, as int arithmetic does. Sections are derived
     * from configs, so a hash taken before initialize() differs from one taken after.
     */
    @Override
    public int hashCode() {
        // Starts from the status hash; with status and every section null, each step adds 0 to 31
        // × 0, so the result is 0.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + 0;
        result = 31 * result + (batteryConfig != null ? batteryConfig.hashCode() : 0);
        result = 31 * result + (deviceConfig != null ? deviceConfig.hashCode() : 0);
        result = 31 * result + (demographicsConfig != null ? demographicsConfig.hashCode() : 0);
        result = 31 * result + (settingsConfig != null ? settingsConfig.hashCode() : 0);
        result = 31 * result + (headingConfig != null ? headingConfig.hashCode() : 0);
        result = 31 * result + (processesConfig != null ? processesConfig.hashCode() : 0);
        result = 31 * result + (supplementalDataConfig != null ? supplementalDataConfig.hashCode() : 0);
        result = 31 * result + (viewabilityConfig != null ? viewabilityConfig.hashCode() : 0);
        result = 31 * result + (refreshConfig != null ? refreshConfig.hashCode() : 0);
        result = 31 * result + (logConfig != null ? logConfig.hashCode() : 0);
        result = 31 * result + (proxyConfig != null ? proxyConfig.hashCode() : 0);
        result = 31 * result + (templateBaseUrlConfig != null ? templateBaseUrlConfig.hashCode() : 0);
        result = 31 * result + (appDetailsConfig != null ? appDetailsConfig.hashCode() : 0);
        result = 31 * result + (generalConfig != null ? generalConfig.hashCode() : 0);
        result = 31 * result + (integrationDetailsConfig != null ? integrationDetailsConfig.hashCode() : 0);
        result = 31 * result + (notificationsConfig != null ? notificationsConfig.hashCode() : 0);
        result = 31 * result + (videoPlayerConfig != null ? videoPlayerConfig.hashCode() : 0);
        result = 31 * result + (videoWifiConfig != null ? videoWifiConfig.hashCode() : 0);
        result = 31 * result + (videoCellularConfig != null ? videoCellularConfig.hashCode() : 0);
        result = 31 * result + (vastRequestConfig != null ? vastRequestConfig.hashCode() : 0);
        result = 31 * result + (vastParsingConfig != null ? vastParsingConfig.hashCode() : 0);
        result = 31 * result + (networkStatisticsConfig != null ? networkStatisticsConfig.hashCode() : 0);
        result = 31 * result + (cellularNetworkConfig != null ? cellularNetworkConfig.hashCode() : 0);
        result = 31 * result + (creativeErrorConfig != null ? creativeErrorConfig.hashCode() : 0);
        result = 31 * result + (suppDataErrorConfig != null ? suppDataErrorConfig.hashCode() : 0);
        result = 31 * result + (analyticsAppDetailsConfig != null ? analyticsAppDetailsConfig.hashCode() : 0);
        result = 31 * result + (adsConfig != null? adsConfig.hashCode() : 0);
        result = 31 * result + (privacyConfig != null? privacyConfig.hashCode() : 0);
        result = 31 * result + (featuresConfig != null ? featuresConfig.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-cut; the field checks below would also return true but cost 29
        // comparisons.
        if (this == obj) return true;
        // Comparing getClass() rules out null and other types; the class is final, so this equals
        // an instanceof check.
        if (obj == null || getClass() != obj.getClass()) return false;

        // Raw configs is never compared, so two objects are equal whenever status and all built
        // sections match; before initialize() every section is null and status alone decides.
        Configuration that = (Configuration) obj;

        // Each check treats two nulls as equal and a null against a non-null as different, in
        // either direction.
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (batteryConfig != null ? !batteryConfig.equals(that.batteryConfig) : that.batteryConfig != null)
            return false;
        if (deviceConfig != null ? !deviceConfig.equals(that.deviceConfig) : that.deviceConfig != null)
            return false;
        if (demographicsConfig != null ? !demographicsConfig.equals(that.demographicsConfig) : that.demographicsConfig != null)
            return false;
        if (settingsConfig != null ? !settingsConfig.equals(that.settingsConfig) : that.settingsConfig != null)
            return false;
        if (headingConfig != null ? !headingConfig.equals(that.headingConfig) : that.headingConfig != null)
            return false;
        if (processesConfig != null ? !processesConfig.equals(that.processesConfig) : that.processesConfig != null)
            return false;
        if (supplementalDataConfig != null ? !supplementalDataConfig.equals(that.supplementalDataConfig) : that.supplementalDataConfig != null)
            return false;
        if (viewabilityConfig != null ? !viewabilityConfig.equals(that.viewabilityConfig) : that.viewabilityConfig != null)
            return false;
        if (refreshConfig != null ? !refreshConfig.equals(that.refreshConfig) : that.refreshConfig != null)
            return false;
        if (logConfig != null ? !logConfig.equals(that.logConfig) : that.logConfig != null)
            return false;
        if (proxyConfig != null ? !proxyConfig.equals(that.proxyConfig) : that.proxyConfig != null)
            return false;
        if (templateBaseUrlConfig != null ? !templateBaseUrlConfig.equals(that.templateBaseUrlConfig) : that.templateBaseUrlConfig != null)
            return false;
        if (appDetailsConfig != null ? !appDetailsConfig.equals(that.appDetailsConfig) : that.appDetailsConfig != null)
            return false;
        if (generalConfig != null ? !generalConfig.equals(that.generalConfig) : that.generalConfig != null)
            return false;
        if (integrationDetailsConfig != null ? !integrationDetailsConfig.equals(that.integrationDetailsConfig) : that.integrationDetailsConfig != null)
            return false;
        if (notificationsConfig != null ? !notificationsConfig.equals(that.notificationsConfig) : that.notificationsConfig != null)
            return false;
        if (videoPlayerConfig != null ? !videoPlayerConfig.equals(that.videoPlayerConfig) : that.videoPlayerConfig != null)
            return false;
        if (videoWifiConfig != null ? !videoWifiConfig.equals(that.videoWifiConfig) : that.videoWifiConfig != null)
            return false;
        if (videoCellularConfig != null ? !videoCellularConfig.equals(that.videoCellularConfig) : that.videoCellularConfig != null)
            return false;
        if (vastRequestConfig != null ? !vastRequestConfig.equals(that.vastRequestConfig) : that.vastRequestConfig != null)
            return false;
        if (vastParsingConfig != null ? !vastParsingConfig.equals(that.vastParsingConfig) : that.vastParsingConfig != null)
            return false;
        if (networkStatisticsConfig != null ? !networkStatisticsConfig.equals(that.networkStatisticsConfig) : that.networkStatisticsConfig != null)
            return false;
        if (cellularNetworkConfig != null ? !cellularNetworkConfig.equals(that.cellularNetworkConfig) : that.cellularNetworkConfig != null)
            return false;
        if (creativeErrorConfig != null ? !creativeErrorConfig.equals(that.creativeErrorConfig) : that.creativeErrorConfig != null)
            return false;
        if (analyticsAppDetailsConfig != null ? !analyticsAppDetailsConfig.equals(that.analyticsAppDetailsConfig) : that.analyticsAppDetailsConfig != null)
            return false;
        if (featuresConfig != null ? !featuresConfig.equals(that.featuresConfig) : that.featuresConfig != null)
            return false;
        if (adsConfig != null ? !adsConfig.equals(that.adsConfig) : that.adsConfig != null)
            return false;
        if (privacyConfig != null ? !privacyConfig.equals(that.privacyConfig) : that.privacyConfig != null)
            return false;
        // The last section check returns its result directly instead of falling through to a final
        // return true.
        return suppDataErrorConfig != null ? suppDataErrorConfig.equals(that.suppDataErrorConfig) : that.suppDataErrorConfig == null;

    }

    /**
     * Builds a new ConfigurationRequest on each call and reads nothing from this object, so the
     * result does not depend on configs, status or initialize().
     */
    public String getDefaultConfigString() {
        return new ConfigurationRequest().getDefaultConfigStr();
    }
}
