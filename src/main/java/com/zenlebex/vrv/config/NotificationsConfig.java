/*
 * Parses the notifications_config section into one developer flag, read through
 * ConfigParseHelper.isConfigEnabled with true as the last argument.
 */
package com.zenlebex.vrv.config;

public class NotificationsConfig extends BaseConfig {

    private static final String DEVELOPER = "developer";
    private static final String NOTIFICATIONS_CONFIG = "notifications_config";

    private boolean developer;

    NotificationsConfig(String configStr) {
        super(configStr);
    }

    /**
     * Equality and hashCode depend only on developer and require exactly the same class, so a
     * subclass instance never compares equal to this one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NotificationsConfig that = (NotificationsConfig) o;

        if (developer != that.developer) {
            return false;
        }

        return true;
    }

    @Override
    protected String getName() {
        return NOTIFICATIONS_CONFIG;
    }

    @Override
    public int hashCode() {
        return developer ? 1 : 0;
    }

    public boolean isDeveloper() {
        return developer;
    }

    @Override
    void parse(String jsonConfig) {
        developer = ConfigParseHelper.isConfigEnabled(jsonConfig, DEVELOPER, true);
    }

}
