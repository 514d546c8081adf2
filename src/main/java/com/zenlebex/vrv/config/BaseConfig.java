package com.zenlebex.vrv.config;

import android.text.TextUtils;

/**
 * Abstract base class for all configuration objects. The configuration is parsed
 * from its string representation on construction.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseConfig {
    protected final String configStr;

    /**
     * parse is called from the constructor, before subclass field initializers run, so subclasses
     * must not depend on their own initialized fields inside parse.
     */
    BaseConfig(String str) {
        this.configStr = str;
        parse(str);
    }

    /**
     * The unique name of this configuration object.
     *
     * @return the name of this configuration
     */
    protected abstract String getName();

    abstract void parse(String str);

    /**
     * The {@code String} representation of this configuration.
     *
     * @return the string representation
     */
    String getConfigStr() {
        return configStr;
    }

    @Override
    public String toString() {
        // Falls back to the identity string when the config string is null or empty.
        return !TextUtils.isEmpty(configStr) ? configStr : super.toString();
    }
}
