// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): its start and
// its process-wide settings, kept and printed.
package unnamed;

import android.content.Context;

import standin.StandInAd;

public final class NimbusConfig {
    public static int closeButtonDelayMillis;
    static Context application;
    static boolean gdprConsent;
    static String usPrivacyString;

    /** Throws, as the SDK does, for an empty key. */
    public static void initialize(Context context, String apiKey, boolean testMode) {
        StandInAd.log("Nimbus", "initialize key=" + apiKey + " test=" + testMode);
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("Nimbus needs an API key");
        application = context.getApplicationContext();
    }

    public static void setGdprConsent(boolean consent) {
        StandInAd.log("Nimbus", "gdpr consent=" + consent);
        gdprConsent = consent;
    }

    public static void setUsPrivacyString(String privacyString) {
        StandInAd.log("Nimbus", "us privacy=" + privacyString);
        usPrivacyString = privacyString;
    }
}
