// Stand-in for MAX's privacy settings (see AppLovinSdk): keeps the GDPR consent and do-not-sell.
package com.applovin.sdk;

import android.content.Context;

import standin.StandInAd;

/**
 * Do-not-sell is only logged; the real class keeps it for isDoNotSell.
 */
public class AppLovinPrivacySettings {
    private static Boolean userConsent;

    public static boolean isUserConsentSet(Context context) {
        return userConsent != null;
    }

    public static boolean hasUserConsent(Context context) {
        return Boolean.TRUE.equals(userConsent);
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        userConsent = consent;
        StandInAd.log("MAX", "gdpr consent=" + consent);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        StandInAd.log("MAX", "do not sell=" + doNotSell);
    }
}
