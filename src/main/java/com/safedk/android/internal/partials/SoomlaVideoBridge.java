/*
 * Intercepts InMobi interstitial display callbacks for two listener types, reporting the ad's
 * creative id to CreativeInfoManager.b under "com.soomla" before forwarding to the app's listener.
 * Reporting sits inside a catch of Throwable, so any failure there, including getCreativeId
 * throwing, never stops the forwarded onAdDisplayed.
 */
package com.safedk.android.internal.partials;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class SoomlaVideoBridge {

    // inmobi sdk - Report the video creative
    public static void InMobiOnAdDisplayed(InMobiInterstitial.InterstitialAdListener2 inMobiAdListener2,
                                           InMobiInterstitial iad) {

        Logger.d("SoomlaVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/SoomlaVideoBridge;->InMobiOnAdDisplayed(Lcom/inmobi/ads/InMobiInterstitial$InterstitialAdListener2;Lcom/inmobi/ads/InMobiInterstitial;)V");
        try {
            // A null ad skips reporting but is still forwarded to the listener.
            if(iad != null) {
                Logger.d("VideoBridge", "InMobiOnAdDisplayed " + iad+ ", creativeId: " + iad.getCreativeId());
                CreativeInfoManager.b("com.soomla", "decrypted_interstitial", iad.getCreativeId());
            }
        } catch (Throwable ignored){
        }
        // Forwarded outside the try, so exceptions thrown by the app's listener reach the caller.
        inMobiAdListener2.onAdDisplayed(iad);
    }


    // inmobi sdk - Report the video creative
    public static void InMobiOnAdEventDisplayed(InterstitialAdEventListener inMobiAdListener,
                                           InMobiInterstitial iad) {

        Logger.d("SoomlaVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/SoomlaVideoBridge;->InMobiOnAdEventDisplayed(Lcom/inmobi/ads/listeners/InterstitialAdEventListener;Lcom/inmobi/ads/InMobiInterstitial;)V");
        try {
            // Same null check as the InterstitialAdListener2 variant; a null ad is only forwarded.
            if(iad != null) {
                Logger.d("VideoBridge", "InMobiOnAdEventDisplayed " + iad+ ", creativeId: " + iad.getCreativeId());
                CreativeInfoManager.b("com.soomla", "decrypted_interstitial", iad.getCreativeId());
            }
        } catch (Throwable ignored){
        }
        // Calls the listener's onAdDisplayed with the same ad object it was given.
        inMobiAdListener.onAdDisplayed(iad);
    }


}
