// Stand-in for the Fyber (Digital Turbine) ad SDK, an ad network that is not rebuilt here: its
// start, answered on the main looper after a short delay (success for a non-empty app id, the SDK's
// invalid-app-id status otherwise); keeps the GDPR consent and the video mute setting it is given
// and prints each call.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus;

import standin.StandInAd;

public class InneractiveAdManager {
    private static boolean gdprConsent;
    private static boolean muteVideo;

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        StandInAd.log("Fyber", "initialize app=" + appId);
        StandInAd.later(() -> listener.onFyberMarketplaceInitialized(appId.isEmpty() ? FyberInitStatus.INVALID_APP_ID : FyberInitStatus.SUCCESSFULLY));
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
        StandInAd.log("Fyber", "gdpr consent=" + gdprConsent);
    }

    public static void setMuteVideo(boolean mute) {
        muteVideo = mute;
        StandInAd.log("Fyber", "mute video=" + muteVideo);
    }
}
