// Stand-in for MAX's configuration (see AppLovinSdk): the device's country, and a consent dialog
// that applies to every user.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String countryCode;

    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.APPLIES;
    }
}
