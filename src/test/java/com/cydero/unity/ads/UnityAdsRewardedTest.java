/*
 * Follows rewarded videos by zone through UnityAdsManager and Ads. A zone is available only
 * between its load and its show, an empty zone id fails to load, and a show for a zone never
 * loaded fails. The Fuse show lines and the Unity messages are checked in order. A last load,
 * started from a failure callback, checks that its own result reaches the same listener.
 */
package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Ads;
import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsRewardedTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void rewardedVideosLoadAndShowByZone() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        UnityAdsManager.init(false);
        run(200);
        // Shown before any load, the video fails with IncentivizedShowFailed "NO_AD_AVAILABLE",
        // the first message in the list.
        UnityAdsManager.showIncentivized("coins");
        for (String zone : List.of("coins", "spins")) {
            // Availability is kept per zone and cleared by showing: false before the load, true
            // after it, and false again once the ad is dismissed.
            assertFalse(UnityAdsManager.isIncentivizedAvailable(zone));
            UnityAdsManager.loadIncentivized(zone);
            run(200);
            assertTrue(UnityAdsManager.isIncentivizedAvailable(zone));
            UnityAdsManager.showIncentivized(zone);
            ShadowDialog.getLatestDialog().dismiss();
            run(0);
            assertFalse(UnityAdsManager.isIncentivizedAvailable(zone));
        }
        // An empty zone id fails the load with an empty reason, and tracking records
        // AD_LOAD_FAILED with NO_AD_AVAILABLE.
        UnityAdsManager.loadIncentivized("");
        run(200);
        // The network has a video loaded for "coins" only: "gems" was never loaded.
        UnityAdsManager.loadIncentivized("coins");
        run(200);
        // The Fuse log shows a show is still attempted for gems, but the result sent to Unity is
        // IncentivizedShowFailed "NO_AD_READY".
        UnityAdsManager.showIncentivized("gems");

        assertEquals(List.of("show zone=coins user=null", "show zone=spins user=null", "show zone=gems user=null"),
                lines(unity, "[Fuse stand-in] ").stream().filter(line -> line.startsWith("show")).toList());
        assertEquals(List.of(
                "IncentivizedShowFailed \"NO_AD_AVAILABLE\"",
                "IncentivizedReady \"\"", "IncentivizedShown \"\"", "IncentivizedFinished \"\"",
                "IncentivizedReady \"\"", "IncentivizedShown \"\"", "IncentivizedFinished \"\"",
                "IncentivizedLoadFailed \"\"", "IncentivizedReady \"\"", "IncentivizedShowFailed \"NO_AD_READY\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        assertTrue(lines(unity, "UnitySendMessage AdsManager TrackAd ").containsAll(List.of(
                "\"AD_LOAD_FAILED,false,NO_AD_AVAILABLE,Upsight,INCENTIVIZED\"",
                "\"AD_DISMISSED,false,NONE,Upsight,INCENTIVIZED\"",
                "\"AD_DISPLAY_FAILED,false,NO_AD_READY,Upsight,INCENTIVIZED\"")));

        // A load started from a failure's callback hears its own result.
        List<String> heard = new ArrayList<>();
        Ads.loadIncentivizedAd("", new IncentivizedLoadListener() {
            public void onIncentivizedReady(String zoneId) {
                heard.add("ready " + zoneId);
            }

            public void onFailure(String zoneId, AdFailureReason reason) {
                heard.add("failed");
                // There is no guard here because the coins load succeeds, so onFailure is entered
                // only once.
                Ads.loadIncentivizedAd("coins", this);
            }
        });
        run(200);
        // The Ready callback carries the zone id of the retried load, "coins".
        assertEquals(List.of("failed", "ready coins"), heard);
    }
}
