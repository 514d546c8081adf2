/*
 * Parses the log_config section's level string into an int logLevel, which equals compares and
 * hashCode returns directly.
 */
package com.zenlebex.vrv.config;

public class LogConfig extends BaseConfig {

    private static final String LEVEL = "level";
    private static final String LOG_CONFIG = "log_config";
    private static final String LOG_ERROR = "error";
    private static final String LOG_INFO = "info";
    private static final String LOG_WARNING = "warning";

    private int logLevel;

    LogConfig(String configStr) {
        super(configStr);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LogConfig logConfig = (LogConfig) o;

        return logLevel == logConfig.logLevel;

    }

    public int getLogLevel() {
        return logLevel;
    }

    @Override
    protected String getName() {
        return LOG_CONFIG;
    }

    @Override
    public int hashCode() {
        return logLevel;
    }

    @Override
    void parse(String jsonConfig) {
        // The level match ignores case: info gives 4, warning gives 5 and error gives 6. A missing
        // or unrecognized level, such as debug, falls back to 4.
        String level = ConfigParseHelper.getJsonStrValue(jsonConfig, LEVEL, false, null);
        int logLevel = 4;
        if (LOG_INFO.equalsIgnoreCase(level)) {
            logLevel = 4;
        } else if (LOG_WARNING.equalsIgnoreCase(level)) {
            logLevel = 5;
        } else if (LOG_ERROR.equalsIgnoreCase(level)) {
            logLevel = 6;
        }
        this.logLevel = logLevel;

    }
}
