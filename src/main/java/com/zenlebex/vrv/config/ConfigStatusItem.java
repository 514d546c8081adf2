/*
 * A status entry with a numeric code and a message; equality and hashing both use the two fields,
 * and two null messages count as equal, so equal items hash alike.
 */
package com.zenlebex.vrv.config;

public class ConfigStatusItem {
    static final String CODE = "code";
    static final String MESSAGE = "message";

    int code;
    String message;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ConfigStatusItem.class != o.getClass()) return false;
        ConfigStatusItem that = (ConfigStatusItem) o;
        return code == that.code && (message != null ? message.equals(that.message) : that.message == null);
    }

    @Override
    public int hashCode() {
        int result = code;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
