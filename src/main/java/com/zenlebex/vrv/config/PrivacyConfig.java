/*
 * Holds one privacy flag, read from the config string under the name privacy_config: whether
 * collection continues after a US privacy opt-out.
 */
package com.zenlebex.vrv.config;

public class PrivacyConfig extends BaseConfig {

    private static final String PRIVACY_CONFIG = "privacy_config";

    private static final String US_PRIVACY_OPTOUT_CONTINUE_COLLECTION =
            "us_privacy_optout_continue_collection";

    private boolean usPrivacyOptoutContinueCollection;

    PrivacyConfig(String configStr) {
        super(configStr);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance is never
        // equal to a plain PrivacyConfig.
        if (o == null || PrivacyConfig.class != o.getClass()) return false;

        PrivacyConfig that = (PrivacyConfig) o;

        return usPrivacyOptoutContinueCollection == that.usPrivacyOptoutContinueCollection;
    }

    @Override
    protected String getName() {
        return PRIVACY_CONFIG;
    }

    @Override
    public int hashCode() {
        // Gives 1 or 0 from the only field equals compares, so equal objects always hash alike.
        return (usPrivacyOptoutContinueCollection ? 1 : 0);
    }

    public boolean isUsPrivacyOptoutContinueCollection() {
        return usPrivacyOptoutContinueCollection;
    }

    @Override
    void parse(String configStr) {
        // True is passed as the default, so the flag stays on when the key is absent.
        usPrivacyOptoutContinueCollection = ConfigParseHelper.
                isConfigEnabled(configStr, US_PRIVACY_OPTOUT_CONTINUE_COLLECTION, true);
    }
}
