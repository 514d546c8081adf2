// Stand-in for the Fyber (Digital Turbine) ad SDK, an ad network that is not rebuilt here: keeps
// the GDPR consent and the video mute setting it is given and prints each call.
package com.fyber.inneractive.sdk.external;

import standin.StandInAd;

public class InneractiveAdManager {
    private static boolean gdprConsent;
    private static boolean muteVideo;

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
        StandInAd.log("Fyber", "gdpr consent=" + gdprConsent);
    }

    public static void setMuteVideo(boolean mute) {
        muteVideo = mute;
        StandInAd.log("Fyber", "mute video=" + muteVideo);
    }
}
