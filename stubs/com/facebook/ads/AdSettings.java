// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): its test
// settings, kept and printed.
package com.facebook.ads;

import standin.StandInAd;

public final class AdSettings {
    public enum TestAdType {
        DEFAULT("DEFAULT");

        private final String adTypeString;

        TestAdType(String adTypeString) {
            this.adTypeString = adTypeString;
        }

        public String getAdTypeString() {
            return adTypeString;
        }
    }

    private static boolean testMode;
    private static boolean debugBuild;

    public static TestAdType getTestAdType() {
        return TestAdType.DEFAULT;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
        StandInAd.log("Meta", "test mode " + testMode);
    }

    public static void setDebugBuild(boolean enabled) {
        debugBuild = enabled;
        StandInAd.log("Meta", "debug build " + debugBuild);
    }
}
