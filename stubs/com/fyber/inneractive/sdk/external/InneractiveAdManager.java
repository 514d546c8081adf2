// Stand-in for the Fyber (Digital Turbine) ad SDK, an ad network that is not rebuilt here: keeps
// the GDPR consent it is given and prints each call.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    private static boolean gdprConsent;

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
        System.out.println("[Fyber stand-in] gdpr consent=" + gdprConsent);
    }
}
