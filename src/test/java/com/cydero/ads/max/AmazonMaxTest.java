/*
 * Runs APS (Amazon) bidding in front of MAX through MaxBridge, with the AmazonMax entry points.
 * setUp initialises MAX with five units, starts APS and sets a US privacy string that then appears
 * in every APS request. The tests read the console to check how an APS bid or an APS error is
 * handed to each MAX load as a local parameter. They also check that a single APS request holds
 * back MAX loads made while it is still out.
 */
package com.cydero.ads.max;

import static com.cydero.ads.max.MaxBridgeTest.idle;
import static com.cydero.ads.max.MaxBridgeTest.initMax;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Recorder;
import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.amazon.AmazonMaxMediator;
import com.cydero.ads.networks.max.MaxMediator;
import com.cydero.host.UnityMessages;
import com.solrolor.sdk.ads.max.MaxBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmazonMaxTest {
    @Rule
    public final UnityMessages console = new UnityMessages();
    private final Recorder recorder = new Recorder();

    @Before
    public void startApsAndMax() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        // Initialising MAX with these unit ids first is what makes existsAmazonMaxMediator true
        // below.
        initMax("[int-1,int-2,int-3,rwd-1,ban-1]", "{}", "{}");
        assertTrue(MaxBridge.existsAmazonMaxMediator());
        MaxBridge.initAmazonMax("aps-key", false);
        MaxBridge.setDataSharingConsentStatusAmazonMax("1YNN");
    }

    @Test
    public void apsBidOrErrorGoesToMaxAsALocalParameter() {
        MaxMediator.setRewardedEventsListener(recorder.listener(IRewardedEventsListener.class));
        AmazonMaxMediator.setBannerEventsListener(recorder.listener(IAdViewEventsListener.class));
        // The floor 0.002 is sent as CPM: 0.002 × 1000 gives floor_cpm=2.0 in the load line.
        MaxBridge.loadRewardedAmazonMax("rwd-1", "provider-a", "aps-video", 0.002);
        // A 320 × 50 layout becomes the size of the banner's APS request.
        MaxBridge.setBannerLayoutAmazonMax(0, 0, 320, 50, 0, 0);
        // The empty slot name gets no bid. MAX still loads, with amazon_ad_error in place of
        // amazon_ad_response.
        MaxBridge.loadBannerAmazonMax("ban-1", "", true);
        idle();
        // Hiding the AmazonMax banner destroys it, and that destroy is the last console line
        // checked below.
        MaxBridge.hideBannerAmazonMax();

        assertEquals(List.of("OnRewardedLoaded", "OnAdViewLoaded", "OnAdViewWillShow", "OnAdViewShown"), recorder.names());
        String run = console.toString();
        assertTrue(run.contains("[APS stand-in] request slot=aps-video size=320x480 network=MAX us_privacy=1YNN\n"));
        assertTrue(run.contains("load rewarded unit=rwd-1 extra={disable_auto_retries=false, floor_cpm=2.0} local={amazon_ad_response=bid for aps-video}\n"));
        assertTrue(run.contains("[APS stand-in] request slot= size=320x50 network=MAX us_privacy=1YNN\n"));
        assertTrue(run.contains("load banner unit=ban-1 extra={} local={amazon_ad_error=NO_FILL: No bid for an empty slot}\n"));
        assertTrue(run.endsWith("[MAX stand-in] destroy banner unit=ban-1\n"));
    }

    /** One APS request: MAX loads made while it is out wait for its answer; later ones go straight on. */
    @Test
    public void maxLoadsWaitWhileTheApsRequestIsOut() {
        // The first of three loads sends the one APS request, with a floor of 0.001, which becomes
        // floor_cpm=1.0.
        MaxBridge.loadInterstitialAmazonMax("int-1", "provider-a", "aps-video", 0.001);
        MaxBridge.loadInterstitialAmazonMax("int-2", "provider-b", "aps-video");
        // No MAX load has been printed yet, because both loads are waiting for the APS answer.
        assertFalse(console.toString().contains("load inter"));
        idle();
        // The APS answer has already arrived, so this load goes straight to MAX with the same bid
        // and no further request.
        MaxBridge.loadInterstitialAmazonMax("int-3", "provider-c", "aps-video");

        String run = console.toString();
        // Splitting on the request marker gives one more piece than there are requests, so
        // subtracting 1 counts them: exactly one here.
        assertEquals(1, run.split("\\[APS stand-in\\] request").length - 1);
        assertTrue(run.contains("load inter unit=int-1 extra={disable_auto_retries=false, floor_cpm=1.0} local={amazon_ad_response=bid for aps-video}\n"
                + "[MAX stand-in] load inter unit=int-2 extra={disable_auto_retries=false, floor_cpm=} local={amazon_ad_response=bid for aps-video}\n"));
        assertTrue(run.endsWith("load inter unit=int-3 extra={disable_auto_retries=false, floor_cpm=} local={amazon_ad_response=bid for aps-video}\n"));
    }
}
