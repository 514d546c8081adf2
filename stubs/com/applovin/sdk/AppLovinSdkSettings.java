// Stand-in for MAX's SDK settings (see AppLovinSdk): prints each setting.
package com.applovin.sdk;

import standin.StandInAd;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verbose) {
        StandInAd.log("MAX", "verbose logging=" + verbose);
    }

    public void setExtraParameter(String key, String value) {
        StandInAd.log("MAX", "sdk extra " + key + "=" + value);
    }

    public void setUserIdentifier(String userId) {
        StandInAd.log("MAX", "user=" + userId);
    }
}
