/*
 * Holds nine on/off switches read from the config string under the name proxy_config. Each switch
 * has its own key. parse sets every field from that key and falls back to a default: off for
 * supplemental data and on for the other eight. equals and hashCode both cover all nine fields, so
 * two configs parsed from strings that resolve to the same switches compare and hash as equal.
 * Getters expose each switch.
 */
package com.zenlebex.vrv.config;

public class ProxyConfig extends BaseConfig {

    private static final String PROXY_CONFIG = "proxy_config";

    private static final String SUPP_DATA = "supplemental_data";

    private static final String AD_TRACK = "ad_track";

    private static final String CONFIG_CALL = "configuration";

    private static final String EXPAND_AD = "expand_ad";

    private static final String JS_EXCEPTION = "js_error";

    private static final String VERSION_CHECK = "github_version_check";

    private static final String ADCEL = "adcel";

    private static final String MRAID_DOWNLOAD = "mraid_download";

    private static final String APP_DETAILS_ANALYTICS = "app_details_analytics";

    private boolean suppData;

    private boolean adTrack;

    private boolean configCall;

    private boolean adcel;

    private boolean expandAd;

    private boolean jsException;

    private boolean mraidDownload;

    private boolean versionCheck;

    private boolean appDetailsAnalytics;

    /**
     * Unlike the other configs shown here, this constructor is public, so code outside the package
     * can build one from a raw string.
     */
    public ProxyConfig(String configStr) {
        super(configStr);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match, so subclasses never compare equal to a ProxyConfig.
        if (o == null || ProxyConfig.class != o.getClass()) return false;

        ProxyConfig that = (ProxyConfig) o;

        if (suppData != that.suppData) return false;
        if (configCall != that.configCall) return false;
        if (adcel != that.adcel) return false;
        if (jsException != that.jsException) return false;
        if (expandAd != that.expandAd) return false;
        if (mraidDownload != that.mraidDownload) return false;
        if (adTrack != that.adTrack) return false;
        if (appDetailsAnalytics != that.appDetailsAnalytics) return false;
        // Equal only when all nine flags match. A new flag needs a line here and a matching term
        // in hashCode.
        return versionCheck == that.versionCheck;
    }

    @Override
    protected String getName() {
        return PROXY_CONFIG;
    }

    @Override
    public int hashCode() {
        // Folds the flags in a fixed order with a multiplier of 31. With only appDetailsAnalytics
        // set the result is 1, and with only versionCheck set it is 31. The order differs from the
        // field order but covers the same fields as equals.
        int result = (suppData ? 1 : 0);
        result = 31 * result + (configCall ? 1 : 0);
        result = 31 * result + (adcel ? 1 : 0);
        result = 31 * result + (jsException ? 1 : 0);
        result = 31 * result + (expandAd ? 1 : 0);
        result = 31 * result + (mraidDownload ? 1 : 0);
        result = 31 * result + (adTrack ? 1 : 0);
        result = 31 * result + (versionCheck ? 1 : 0);
        result = 31 * result + (appDetailsAnalytics ? 1 : 0);
        return result;
    }

    public boolean isAdTrack() {
        return adTrack;
    }

    public boolean isAdcel() { return adcel; }

    public boolean isAppDetailsAnalytics() {
        return appDetailsAnalytics;
    }

    public boolean isConfigCall() {
        return configCall;
    }

    public boolean isExpandAd() {
        return expandAd;
    }

    public boolean isJsException() {
        return jsException;
    }

    public boolean isMraidDownload() {
        return mraidDownload;
    }

    public boolean isSuppData() {
        return suppData;
    }

    public boolean isVersionCheck() {
        return versionCheck;
    }

    @Override
    void parse(String configStr) {
        // Supplemental data is the only switch defaulting to false, so it stays off unless the key
        // turns it on.
        suppData = ConfigParseHelper.isConfigEnabled(configStr, SUPP_DATA, false);
        // The remaining eight switches default to true, so a missing key leaves that feature on.
        configCall = ConfigParseHelper.isConfigEnabled(configStr, CONFIG_CALL, true);
        adcel = ConfigParseHelper.isConfigEnabled(configStr, ADCEL, true);
        jsException = ConfigParseHelper.isConfigEnabled(configStr, JS_EXCEPTION, true);
        expandAd = ConfigParseHelper.isConfigEnabled(configStr, EXPAND_AD, true);
        mraidDownload = ConfigParseHelper.isConfigEnabled(configStr, MRAID_DOWNLOAD, true);
        versionCheck = ConfigParseHelper.isConfigEnabled(configStr, VERSION_CHECK, true);
        adTrack = ConfigParseHelper.isConfigEnabled(configStr, AD_TRACK, true);
        appDetailsAnalytics = ConfigParseHelper.isConfigEnabled(configStr, APP_DETAILS_ANALYTICS, true);
    }
}
