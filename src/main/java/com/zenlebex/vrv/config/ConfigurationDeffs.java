/*
 * Holds the configuration endpoint address as a package-private constant.
 */
package com.zenlebex.vrv.config;

class ConfigurationDeffs {
    static final String CONFIGURATION_ENDPOINT = "https://config.sdk.example/config";
}
