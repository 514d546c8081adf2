package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsInterstitialTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void interstitialLoadsShowsAndFinishesEachTime() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        UnityAdsManager.showInterstitial();
        UnityAdsManager.init(false);
        UnityAdsManager.showInterstitial();
        for (int i = 0; i < 2; i++) {
            UnityAdsManager.loadInterstitial();
            run(200);
            UnityAdsManager.showInterstitial();
            ShadowDialog.getLatestDialog().dismiss();
            run(0);
        }

        assertEquals(List.of(
                "InterstitialShowFailed \"SYSTEM_UNINITIALIZED\"",
                "InterstitialShowFailed \"\"",
                "InterstitialReady \"\"", "InterstitialShown \"\"", "InterstitialFinished \"\"",
                "InterstitialReady \"\"", "InterstitialShown \"\"", "InterstitialFinished \"\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        assertEquals(2, lines(unity, "[MoPub stand-in] show interstitial unit=interstitial-unit").size());
        List<String> tracked = lines(unity, "UnitySendMessage AdsManager TrackAd ");
        assertTrue(tracked.toString(), tracked.containsAll(List.of(
                "\"AD_DISPLAY_FAILED,false,NO_AD_AVAILABLE,MoPub,INTERSTITIAL\"",
                "\"AD_LOAD_SUCCEEDED,false,NONE,MoPub,INTERSTITIAL\"",
                "\"AD_IMPRESSION,false,NONE,MoPub,INTERSTITIAL\"")));
    }
}
