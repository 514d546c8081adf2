/*
 * Holds the Base64-encoded, encrypted default configuration that ConfigurationRequest decodes and
 * decrypts.
 */
package com.zenlebex.vrv.config;

class DefaultConfiguration {

    static final String DEFAULT_CONFIGURATION_BASE64_AND_ENCRYPTED = "";
}
