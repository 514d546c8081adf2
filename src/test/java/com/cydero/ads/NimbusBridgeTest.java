/*
 * Drives NimbusBridge as the C# side would and records every listener callback through a Recorder.
 * Tests assert the exact callback order and JSON payloads for Nimbus interstitials, rewarded ads
 * and banners, plus APS bid keywords, start-up of the header-bidding SDKs, load timeouts and floor
 * prices. setUp installs one recording proxy for each of the four NimbusMediator listener types,
 * so every callback lands in one shared calls list. Full-screen ads appear as dialogs and banners
 * as a view in the activity content, so tests click or dismiss them directly. MainLooper.run steps
 * posted work, and 200 ms is enough for a load to arrive.
 */
package com.cydero.ads;

import static com.cydero.host.MainLooper.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydero.WofUnityActivity;
import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.amazon.AmazonNimbusMediator;
import com.cydero.ads.networks.liftoff.LiftoffNimbusMediator;
import com.cydero.ads.networks.nimbus.NimbusMediator;
import com.cydero.ads.networks.unityads.UnityAdsNimbusMediator;
import com.cydero.host.UnityMessages;
import com.unity3d.ads.UnityAds;
import com.vungle.ads.VungleAds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.InitCallbackRegistry;
import unnamed.UnityAdsSignalCollector;
import unnamed.VungleInitCallback;

@RunWith(RobolectricTestRunner.class)
public class NimbusBridgeTest {
    @Rule
    public final UnityMessages console = new UnityMessages();
    private final Recorder recorder = new Recorder();
    /**
     * Aliases the recorder's own list, so calls.clear() in startNimbus also resets what
     * recorder.names() reads.
     */
    private final List<String> calls = recorder.calls;
    private WofUnityActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        NimbusMediator.setMediatorEventsListener(recorder.listener(IMediatorEventsListener.class));
        NimbusMediator.setInterstitialEventsListener(recorder.listener(IInterstitialEventsListener.class));
        NimbusMediator.setRewardedEventsListener(recorder.listener(IRewardedEventsListener.class));
        NimbusMediator.setBannerEventsListener(recorder.listener(IAdViewEventsListener.class));
    }

    /**
     * Initializes with a non-empty Android key, then drops the recorded init callback so each test
     * asserts only on its own events.
     */
    private void startNimbus() {
        NimbusBridge.initNimbus("ios-key", "android-key", false);
        calls.clear();
    }

    @Test
    public void initNeedsAKeyAndConsentReachesNimbus() {
        // Even with an empty Android key the call returns true, but the mediator listener hears
        // OnInitializationFailure; the second call has a key and test mode on, and succeeds.
        assertTrue(NimbusBridge.initNimbus("ios-key", "", false));
        assertTrue(NimbusBridge.initNimbus("ios-key", "android-key", true));
        NimbusBridge.setNimbusGdprConsent(true);
        NimbusBridge.setDataSharingConsentStatusNimbus("1YNN");

        assertEquals(List.of("OnInitializationFailure(Nimbus needs an API key)", "OnInitializationSucceeded()"), calls);
        // The console must show the key and the test flag passed at init, then the consent value
        // and the privacy string in call order.
        assertTrue(console.toString().contains("initialize key=android-key test=true\n[Nimbus stand-in] gdpr consent=true\n[Nimbus stand-in] us privacy=1YNN"));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        startNimbus();
        // The load is asynchronous: nothing is available until the looper has run for 200 ms.
        NimbusBridge.loadInterstitialNimbus("int-1", "provider-a", 0.5f);
        assertFalse(NimbusBridge.isInterstitialAvailableNimbus());
        run(200);
        assertTrue(NimbusBridge.isInterstitialAvailableNimbus());
        // run(0) lets the posted show execute; the dialog's first content child is then clicked
        // and the dialog dismissed, giving shown, clicked and dismissed callbacks.
        NimbusBridge.showInterstitialNimbus();
        run(0);
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        run(0);
        // Dismissal uses up the ad, so the next show fails, and its reason_detail names a
        // RuntimeException.
        assertFalse(NimbusBridge.isInterstitialAvailableNimbus());
        // Nothing loaded, then no fill.
        NimbusBridge.showInterstitialNimbus();
        run(0);
        // An empty position gets no fill, reported as NO_FILL with the empty position quoted in
        // reason_detail.
        NimbusBridge.loadInterstitialNimbus("", "provider-a", 0.5f);
        run(200);

        // The Loaded payload holds the ad unit, the floor passed in as revenue ("0.5") and the
        // network name; the provider id follows as a separate argument.
        assertEquals("OnInterstitialLoaded({\"ad_unit_id\":\"int-1\",\"revenue\":\"0.5\",\"network_name\":\"Nimbus\"}, provider-a)", calls.get(0));
        assertEquals(List.of("OnInterstitialShown(, provider-a)", "OnInterstitialClicked(provider-a)", "OnInterstitialDismissed(provider-a)"), calls.subList(1, 4));
        assertTrue(calls.get(4).startsWith("OnInterstitialShowFailed({\"reason_detail\":\"Class: java.lang.RuntimeException"));
        assertEquals("OnInterstitialLoadFailed({\"reason_detail\":\"No ad for position \\\"\\\"\",\"reason\":\"NO_FILL\"}, provider-a)", calls.get(5));
        // Exactly six callbacks, so the failure paths emitted nothing extra.
        assertEquals(6, calls.size());
    }

    @Test
    public void anInterstitialShownTwiceLeavesOneAdToClose() {
        startNimbus();
        NimbusBridge.loadInterstitialNimbus("int-1", "provider-a", 0.5f);
        run(200);
        NimbusBridge.showInterstitialNimbus();
        // A second show of the same loaded ad reports Shown again, yet one dismiss is enough and
        // no dialog is left showing.
        NimbusBridge.showInterstitialNimbus();
        run(0);
        ShadowDialog.getLatestDialog().dismiss();
        run(0);

        assertEquals(List.of("OnInterstitialLoaded", "OnInterstitialShown", "OnInterstitialShown", "OnInterstitialDismissed"), recorder.names());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aLoadMadeWhileAnotherIsAwaitedIsTheOneThatCounts() {
        startNimbus();
        // These empty-position loads are replaced by the second pair made after run(0); only the
        // second pair is reported, and the interstitial shown belongs to provider-b.
        NimbusBridge.loadInterstitialNimbus("", "provider-a", 0.5f);
        NimbusBridge.loadRewardedNimbus("", "provider-a", 0.5f);
        run(0);
        NimbusBridge.loadInterstitialNimbus("int-2", "provider-b", 0.5f);
        NimbusBridge.loadRewardedNimbus("rw-2", "provider-b", 0.5f);
        run(200);
        NimbusBridge.showInterstitialNimbus();
        run(0);
        ShadowDialog.getLatestDialog().dismiss();
        run(0);

        assertEquals(List.of("OnInterstitialLoaded", "OnRewardedLoaded", "OnInterstitialShown", "OnInterstitialDismissed"), recorder.names());
        assertTrue(calls.get(2).endsWith("provider-b)"));
    }

    @Test
    public void rewardedAdRewardsWhenClosedButNotWhenTheGameDismissesIt() {
        startNimbus();
        // A floor of 2.0 shows in the payload as "2.0"; the later floor of 0f shows as "0.0".
        NimbusBridge.loadRewardedNimbus("rw-1", "provider-a", 2.0f);
        run(200);
        NimbusBridge.showRewardedNimbus();
        run(0);
        // Closing the ad by dismissing its dialog grants OnUserRewarded before
        // OnRewardedDismissed.
        ShadowDialog.getLatestDialog().dismiss();
        run(0);
        NimbusBridge.loadRewardedNimbus("rw-2", "provider-b", 0f);
        run(200);
        NimbusBridge.showRewardedNimbus();
        run(0);
        // Closing from the game side through dismissRewardedNimbus dismisses the ad without any
        // OnUserRewarded.
        NimbusBridge.dismissRewardedNimbus();
        run(0);

        assertEquals(List.of("OnRewardedLoaded({\"ad_unit_id\":\"rw-1\",\"revenue\":\"2.0\",\"network_name\":\"Nimbus\"}, provider-a)",
                "OnRewardedShown(, provider-a)", "OnUserRewarded(, provider-a)", "OnRewardedDismissed(provider-a)",
                "OnRewardedLoaded({\"ad_unit_id\":\"rw-2\",\"revenue\":\"0.0\",\"network_name\":\"Nimbus\"}, provider-b)",
                "OnRewardedShown(, provider-b)", "OnRewardedDismissed(provider-b)"), calls);
        assertFalse(NimbusBridge.isRewardedAvailableNimbus());
    }

    @Test
    public void bannerShowsWhereItsLayoutSaysAndIsClickedUntilHidden() {
        startNimbus();
        // The four values are the top, bottom, left and right margins, in that order, as the
        // layout params check below confirms.
        NimbusBridge.setBannerLayoutNimbus(400, 0, 20, 30);
        assertTrue(NimbusBridge.loadBannerNimbus("banner-1"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is the last child added to the activity content, and it stays GONE
        // until the ad arrives.
        FrameLayout banner = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, banner.getVisibility());
        run(200);
        // Clicks the ad view inside the container once the ad has loaded, so Clicked follows
        // WillShow and Shown.
        banner.getChildAt(0).performClick();

        assertEquals(List.of("OnAdViewLoaded({\"ad_unit_id\":\"banner-1\",\"revenue\":\"0.0\",\"network_name\":\"Nimbus\"})", "OnAdViewWillShow()", "OnAdViewShown()",
                "OnAdViewClicked()"), calls);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(List.of(400, 0, 20, 30), List.of(margins.topMargin, margins.bottomMargin, margins.leftMargin, margins.rightMargin));
        // Banner requests ask for a 320x50 size.
        assertTrue(console.toString().contains("request position=banner-1 size=320x50"));

        // Hiding makes the container GONE and removes the ad view from it.
        NimbusBridge.hideBannerNimbus();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void aBannerHiddenBeforeItsAdArrivesTellsNothing() {
        startNimbus();
        assertTrue(NimbusBridge.loadBannerNimbus("banner-1"));
        // The hide comes before the 200 ms load finishes, so the ad that arrives later produces no
        // callback at all.
        NimbusBridge.hideBannerNimbus();
        run(200);

        assertEquals(List.of(), calls);
    }

    @Test
    public void apsBidKeywordsGoWithTheNimbusLoad() {
        startNimbus();
        // The Amazon mediator gets a listener from the same recorder, so its callbacks join the
        // same ordered list.
        AmazonNimbusMediator.setInterstitialEventsListener(recorder.listener(IInterstitialEventsListener.class));
        // Before initAmazonNimbus the call still returns true, but the load fails with the detail
        // "APS is not initialized".
        assertTrue(NimbusBridge.loadInterstitialAmazonNimbus("int-1", "provider-a", 0.5f, "aps-int"));
        assertTrue(NimbusBridge.existsAmazonNimbusMediator());
        // After init and the privacy string, the same load sends an APS request for the slot at
        // 320x480, and the slot keywords travel with the Nimbus request.
        NimbusBridge.initAmazonNimbus("aps-key", false);
        NimbusBridge.setDataSharingConsentStatusAmazonNimbus("1YNN");
        NimbusBridge.loadInterstitialAmazonNimbus("int-1", "provider-a", 0.5f, "aps-int");
        run(200);
        // No bid: Nimbus loads without APS's keywords.
        NimbusBridge.loadRewardedAmazonNimbus("rw-1", "provider-a", 2.0f, "");
        run(200);

        assertEquals(List.of("OnInterstitialLoadFailed", "OnInterstitialLoaded", "OnRewardedLoaded"), recorder.names());
        assertTrue(calls.get(0).contains("APS is not initialized"));
        String run = console.toString();
        assertTrue(run.contains("[APS stand-in] request slot=aps-int size=320x480 network=NIMBUS us_privacy=1YNN\n"));
        assertTrue(run.matches("(?s).*request position=int-1 [^\n]* keywords=\\[\\{amznslots=\\[aps-int]}]\n.*"));
        // The rewarded request line ends with a duration range.
        assertTrue(run.matches("(?s).*request position=rw-1 [^\n]* duration=\\d+-\\d+\n.*"));
    }

    @Test
    public void liftoffAndUnityAdsStartForHeaderBidding() {
        startNimbus();
        // Empty app ids must not start either SDK. Real ids do: they register the Vungle init
        // callback and a Unity Ads signal collector in InitCallbackRegistry, and Unity Ads
        // metadata turns header bidding on.
        LiftoffNimbusMediator.init("");
        UnityAdsNimbusMediator.init("");
        run(200);
        assertFalse(VungleAds.Companion.isInitialized());
        assertFalse(UnityAds.isInitialized());

        LiftoffNimbusMediator.init("vungle-app-1");
        UnityAdsNimbusMediator.init("unity-game-1");
        run(200);
        assertTrue(VungleAds.Companion.isInitialized());
        assertTrue(UnityAds.isInitialized());
        assertTrue(InitCallbackRegistry.callbacks.contains(VungleInitCallback.INSTANCE));
        assertTrue(InitCallbackRegistry.callbacks.stream().anyMatch(provider -> provider instanceof UnityAdsSignalCollector));
        assertTrue(console.toString().contains("[Unity Ads stand-in] metadata {headerbidding.mode=enabled}"));
    }

    @Test
    public void aLoadThatTimesOutFailsAndDropsTheLateAd() throws InterruptedException {
        startNimbus();
        // With a 0.05 s limit, the sleep lets real time pass that limit before run(200) delivers
        // the ad; the load must fail once with TIMEOUT, and the late ad must not become available.
        NimbusBridge.setNimbusInterstitialLoadTimeOut(0.05);
        NimbusBridge.loadInterstitialNimbus("int-1", "provider-a", 0.5f);
        run(0);
        Thread.sleep(300);
        run(200);
        // Resets the limit to 5 seconds so the short value does not carry over to other tests.
        NimbusBridge.setNimbusInterstitialLoadTimeOut(5.0);

        // The reason_detail gives the limit in seconds and the timer name
        // NIMBUS_INTERSTITIAL_TIMER.
        assertEquals(List.of("OnInterstitialLoadFailed({\"reason_detail\":\"Timeout on Cydero SDK after 0.05 seconds for timer NIMBUS_INTERSTITIAL_TIMER\",\"reason\":\"TIMEOUT\"}, provider-a)"), calls);
        assertFalse(NimbusBridge.isInterstitialAvailableNimbus());
    }

    @Test
    public void theFloorPriceReachesTheImpressionAndTheVideo() {
        startNimbus();
        // Duration bounds set before a load show up in that request as duration=min-max; the
        // interstitial floor goes on both the display and the video impression, the rewarded floor
        // only on video.
        NimbusBridge.setNimbusInterstitialVideoDuration(10, 20);
        NimbusBridge.loadInterstitialNimbus("int-1", "provider-a", 1.5f);
        run(200);
        NimbusBridge.setNimbusRewardedVideoDuration(15, 60);
        NimbusBridge.loadRewardedNimbus("rw-1", "provider-a", 2.5f);
        run(200);

        assertTrue(console.toString().contains("request position=int-1 size=320x480 floor=1.5 video floor=1.5 duration=10-20\n"));
        assertTrue(console.toString().contains("request position=rw-1 size=320x480 video floor=2.5 duration=15-60\n"));
        // The interstitial floor of 1.5 is also what its Loaded payload reports as revenue.
        assertTrue(calls.get(0).contains("\"revenue\":\"1.5\""));
    }
}
