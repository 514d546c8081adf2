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
public class UnityAdsContextualTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void contextualAdLoadsShowsAndFinishesForItsContext() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        UnityAdsManager.init(false);
        UnityAdsManager.loadContextual("level_complete");
        // Running the looper lets the load complete, which sends ContextualReady before the show.
        run(200);
        UnityAdsManager.showContextual("level_complete");
        ShadowDialog.getLatestDialog().dismiss();
        // Running the looper handles what the dismissal posted, so ContextualFinished is sent
        // before the next show.
        run(0);
        // Shown once, the ad is gone; an empty context names no placement.
        UnityAdsManager.showContextual("level_complete");
        UnityAdsManager.loadContextual("");

        assertEquals(List.of(
                "ContextualReady \"level_complete\"", "ContextualShown \"level_complete\"",
                "ContextualFinished \"level_complete\"", "ContextualShowFailed \"NO_AD_READY\"",
                "ContextualLoadFailed \"NO_AD_AVAILABLE\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        assertEquals(List.of("request placement=level_complete", "show placement=level_complete"),
                lines(unity, "[Tapjoy stand-in] ").stream().filter(line -> line.contains("placement=")).toList());
        // containsAll is used because other tracking events come in between. The
        // SYSTEM_UNINITIALIZED load failure is among them.
        assertTrue(lines(unity, "UnitySendMessage AdsManager TrackAd ").containsAll(List.of(
                "\"AD_IMPRESSION,false,NONE,Tapjoy,CONTEXTUAL\"",
                "\"AD_LOAD_FAILED,false,SYSTEM_UNINITIALIZED,Tapjoy,CONTEXTUAL\"")));
    }
}
