/*
 * Reads a base URL from the configuration JSON and normalizes it so it always has a scheme and
 * ends with a slash. It picks or forces https when Utils.isClearTextTrafficAdCelPermitted()
 * returns false. parse fills the single url field that getUrl, equals and hashCode read, so getUrl
 * returns null until parse has run.
 */
package com.zenlebex.vrv.config;

import android.text.TextUtils;

import com.zenlebex.vrv.Utils;

public class TemplateBaseUrlConfig extends BaseConfig {
    private static final String TEMPLATE_BASE_URL_CONFIG = "template_base_url_config";
    private static final String URL = "url";
    private static final String DEF_HTTP = "http://";
    private static final String DEF_HTTPS = "https://";
    private static final String DEFAULT_TEMPLATE_BASE_URL = DEF_HTTP + "templates.example/";
    private static final String DEFAULT_SECURE_TEMPLATE_BASE_URL = DEF_HTTPS + "templates.example/";

    private String url;

    TemplateBaseUrlConfig(String configJson) {
        super(configJson);
    }

    @Override
    protected String getName() {
        return TEMPLATE_BASE_URL_CONFIG;
    }

    public String getUrl() {
        return url;
    }

    @Override
    void parse(String configJson) {
        url = ConfigParseHelper.getJsonStrValue(configJson, URL, false, null);

        if (TextUtils.isEmpty(url)) {
            // An empty or missing value picks one of the two defaults by the same cleartext check
            // used below, and both defaults already end in "/".
            url = Utils.isClearTextTrafficAdCelPermitted() ? DEFAULT_TEMPLATE_BASE_URL : DEFAULT_SECURE_TEMPLATE_BASE_URL;
        } else {
            if (!url.startsWith(DEF_HTTP) && !url.startsWith(DEF_HTTPS)) {
                url = DEF_HTTP + url;
            }
            // upgrade to https when clear text traffic is not allowed
            if (!Utils.isClearTextTrafficAdCelPermitted() && !url.startsWith(DEF_HTTPS)) {
                url = url.replace(DEF_HTTP, DEF_HTTPS);
            }

        }

        if (!url.endsWith("/")) {
            url += "/";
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

        TemplateBaseUrlConfig that = (TemplateBaseUrlConfig) o;

        // Only url takes part in equality, matching hashCode.
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
