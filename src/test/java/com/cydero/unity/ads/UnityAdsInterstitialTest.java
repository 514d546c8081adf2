/*
 * Exercises the interstitial path shared by UnityAdsManager and the Ads API. It covers shows
 * refused before init and before any load, and two full load, show and dismiss rounds. It also
 * covers loads repeated while an ad waits or is on screen, and a load retried from its own failure
 * callback. Dismissing the latest Robolectric dialog acts as the user closing the ad.
 */
package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Ads;
import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.host.UnityMessages;
import com.mopub.mobileads.MoPubAdServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsInterstitialTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void interstitialLoadsShowsAndFinishesEachTime() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        // Shown before init, the show fails with SYSTEM_UNINITIALIZED. Shown after init with
        // nothing loaded, it fails with an empty reason, while TrackAd reports NO_AD_AVAILABLE.
        UnityAdsManager.showInterstitial();
        UnityAdsManager.init(false);
        UnityAdsManager.showInterstitial();
        for (int i = 0; i < 2; i++) {
            UnityAdsManager.loadInterstitial();
            run(200);
            UnityAdsManager.showInterstitial();
            // Each round's dismissal produces the InterstitialFinished that the expected list puts
            // after that round's Shown.
            ShadowDialog.getLatestDialog().dismiss();
            run(0);
        }

        assertEquals(List.of(
                "InterstitialShowFailed \"SYSTEM_UNINITIALIZED\"",
                "InterstitialShowFailed \"\"",
                "InterstitialReady \"\"", "InterstitialShown \"\"", "InterstitialFinished \"\"",
                "InterstitialReady \"\"", "InterstitialShown \"\"", "InterstitialFinished \"\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        // There is one MoPub show per loop round, so the count is 2.
        assertEquals(2, lines(unity, "[MoPub stand-in] show interstitial unit=interstitial-unit").size());
        List<String> tracked = lines(unity, "UnitySendMessage AdsManager TrackAd ");
        assertTrue(tracked.toString(), tracked.containsAll(List.of(
                "\"AD_DISPLAY_FAILED,false,NO_AD_AVAILABLE,MoPub,INTERSTITIAL\"",
                "\"AD_LOAD_SUCCEEDED,false,NONE,MoPub,INTERSTITIAL\"",
                "\"AD_IMPRESSION,false,NONE,MoPub,INTERSTITIAL\"")));

        // A show without a listener while an ad is on screen is refused.
        UnityAdsManager.loadInterstitial();
        run(200);
        // A load while that ad waits is answered too.
        UnityAdsManager.loadInterstitial();
        run(200);
        // Four Ready messages arrive: two from the loop rounds and one for each of these two
        // loads, the second answered even though an ad already waits.
        assertEquals(4, lines(unity, "UnitySendMessage AdsManager HandleInterstitialReady").size());
        UnityAdsManager.showInterstitial();
        // This show without a listener comes while the first ad's dialog is up and is refused, so
        // the MoPub show count goes from 2 to 3, not 4.
        Ads.showInterstitialAd(null);
        ShadowDialog.getLatestDialog().dismiss();
        run(0);
        assertEquals(3, lines(unity, "[MoPub stand-in] show interstitial unit=interstitial-unit").size());

        // A load retried from its failure's callback is answered too.
        MoPubAdServer.setCustomEvent("interstitial-unit", "none.Such", Map.of());
        List<String> heard = new ArrayList<>();
        Ads.loadInterstitialAd(new InterstitialLoadListener() {
            public void onInterstitialReady() {
                heard.add("ready");
            }

            public void onFailure(AdFailureReason reason) {
                heard.add("failed");
                // Only the first failure retries; without this size check, each failure would
                // start another load.
                if (heard.size() == 1) {
                    Ads.loadInterstitialAd(this);
                }
            }
        });
        run(200);
        // Both the first load's failure and the retried load's failure reach the listener.
        assertEquals(List.of("failed", "failed"), heard);
    }
}
