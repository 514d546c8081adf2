/*
 * Walks the Tapjoy offer wall through UnityAdsManager. The sequence is a load before init, a show
 * before any load, a load followed by a duplicate load, and then a show that ends when the dialog
 * is dismissed. Both the Tapjoy placement lines and the Unity messages and tracking are checked.
 */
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
public class UnityAdsOfferWallTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void offerWallLoadsShowsAndFinishes() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        // Before init the load is answered with OfferWallLoadFailed "SYSTEM_UNINITIALIZED".
        UnityAdsManager.loadOfferWall();
        UnityAdsManager.init(false);
        // Shown before any load, the wall fails with NO_AD_READY, tracked under network None
        // because no network has one ready.
        UnityAdsManager.showOfferWall();
        UnityAdsManager.loadOfferWall();
        // A second load while one is pending is dropped without an answer.
        UnityAdsManager.loadOfferWall();
        run(200);
        UnityAdsManager.showOfferWall();
        ShadowDialog.getLatestDialog().dismiss();
        run(0);

        assertEquals(List.of("request placement=offerwall", "show placement=offerwall"),
                lines(unity, "[Tapjoy stand-in] ").stream().filter(line -> line.contains("placement=")).toList());
        assertEquals(List.of(
                "OfferWallLoadFailed \"SYSTEM_UNINITIALIZED\"", "OfferWallShowFailed \"NO_AD_READY\"",
                "OfferWallReady \"\"", "OfferWallShown \"\"", "OfferWallFinished \"\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        // Once the wall has loaded, tracking names Tapjoy as the network.
        assertTrue(lines(unity, "UnitySendMessage AdsManager TrackAd ").containsAll(List.of(
                "\"AD_DISPLAY_FAILED,false,NO_AD_READY,None,OFFERWALL\"",
                "\"AD_LOAD_SUCCEEDED,false,NONE,Tapjoy,OFFERWALL\"",
                "\"AD_DISMISSED,false,NONE,Tapjoy,OFFERWALL\"")));
    }
}
