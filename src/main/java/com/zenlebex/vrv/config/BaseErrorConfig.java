package com.zenlebex.vrv.config;

abstract class BaseErrorConfig extends BaseConfig {
    private static final String ENABLED = "enabled";
    private static final String ENDPOINT = "endpoint";

    private boolean enabled;
    private String endpoint;

    BaseErrorConfig(String str) {
        super(str);
    }

    // Returns enable state depending on the corresponding error module
    protected abstract boolean getDefaultEnabledState();

    // Returns default endpoint depending on the corresponding error module
    protected abstract String getDefaultEndpoint();

    @Override
    void parse(String str) {
        // The default state comes from the subclass, and is asked for during construction.
        enabled = ConfigParseHelper.isConfigEnabled(str, ENABLED, getDefaultEnabledState());

        endpoint = ConfigParseHelper.getJsonStrValue(str, ENDPOINT, false, getDefaultEndpoint());
        // "N/A" in any letter case, whether configured or the default, means no endpoint, so
        // getEndpoint may return null.
        if ("N/A".equalsIgnoreCase(endpoint)) {
            endpoint = null;
        }
    }

    /**
     * Whether or not errors are enabled to be collected and communicated with the backend.
     *
     * @return {@code true} if errors are enabled to be reported, {@code false} otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The endpoint where to send collected error reports.
     *
     * @return error endpoint
     */
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseErrorConfig that = (BaseErrorConfig) o;

        if (enabled != that.enabled) return false;
        return endpoint != null ? endpoint.equals(that.endpoint) : that.endpoint == null;
    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0);
        result = 31 * result + (endpoint != null ? endpoint.hashCode() : 0);
        return result;
    }
}
