/*
 * Drives MaxBridge as the C# side calls it and records what reaches the MaxMediator listeners and
 * the printed console. The tests cover init and consent, interstitial, rewarded and banner loads
 * and shows, banner layout and fading, and how floor prices and auto-retry flags are passed to MAX
 * loads. initMax and idle are shared with AmazonMaxTest: init, then let the main looper run for
 * 500 ms so asynchronous results land before assertions.
 */
package com.cydero.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cydero.WofUnityActivity;
import com.cydero.ads.Recorder;
import com.cydero.ads.listeners.IAdViewEventsListener;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.max.MaxMediator;
import com.cydero.host.UnityMessages;
import com.solrolor.sdk.ads.max.MaxBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MaxBridgeTest {
    @Rule
    public final UnityMessages console = new UnityMessages();
    private final Recorder recorder = new Recorder();
    private WofUnityActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        MaxMediator.setMediatorEventsListener(recorder.listener(IMediatorEventsListener.class));
    }

    /** initMax as the C# side calls it, with the ad units it declares and the per-unit rules. */
    static void initMax(String adUnitsJson, String autoRetryDisabledJson, String subscribersJson) {
        // The seventh argument, "floor_cpm", is the parameter name under which floors are sent.
        // Passing " " instead turns floors off, as the floor test shows.
        MaxBridge.initMax("user-1", false, adUnitsJson, "['3:1,0']", "sdk-key", "{}", "floor_cpm",
                autoRetryDisabledJson, subscribersJson);
        idle();
    }

    static void idle() {
        // 500 ms of main-looper time lets loads, shows and callbacks posted by MAX complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void initSucceedsWithAKeyThenRevokesGdprConsentByDefault() {
        // With an empty SDK key, init fails at once, with no idle needed.
        MaxBridge.initMax("user-1", false, "[]", "[]", "", "{}", "", "{}", "{}");
        assertEquals(List.of("OnInitializationFailure()"), recorder.calls);

        initMax("[int-1]", "{}", "{}");
        assertEquals("OnInitializationSucceeded()", recorder.last());
        // getCountry reports the country of the default Locale.
        assertEquals(Locale.getDefault().getCountry(), MaxBridge.getCountry());
        // GDPR consent reads NO after a successful init until grantGdprConsentMax is called.
        assertEquals("NO", MaxBridge.getGdprConsentStatusMax());
        MaxBridge.grantGdprConsentMax();
        assertEquals("YES", MaxBridge.getGdprConsentStatusMax());
        MaxBridge.revokeGdprConsentMax();
        assertEquals("NO", MaxBridge.getGdprConsentStatusMax());

        MaxBridge.setDataSharingConsentStatusMax(false);
        MaxBridge.setUserInfoMax("user-2");
        // Passing false for data sharing prints do-not-sell as true, and the user line follows it
        // directly.
        assertTrue(console.toString().contains("[MAX stand-in] do not sell=true\n[MAX stand-in] user=user-2\n"));
        MaxBridge.showMaxMediationDebugger();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialLoadsShowsAndReportsEachFailure() {
        initMax("[int-1]", "{}", "{}");
        MaxMediator.setInterstitialEventsListener(recorder.listener(IInterstitialEventsListener.class));
        MaxBridge.loadInterstitialMax("int-1", "provider-a");
        // int-9 is not among the declared units, so its load ends in NO_FILL.
        MaxBridge.loadInterstitialMax("int-9", "provider-b");
        idle();
        assertTrue(MaxBridge.isInterstitialAvailableMax("int-1"));
        MaxBridge.showInterstitialMax("int-1", "level-end");
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        idle();
        // The first show used up int-1, so this show fails as RENDER_ERROR ("Ad not ready"), still
        // with provider-a.
        MaxBridge.showInterstitialMax("int-1", "level-end");
        // int-5 was never loaded, so no provider is known and the failure reports null.
        MaxBridge.showInterstitialMax("int-5", "");

        String ad1 = "{\"ad_unit_id\":\"int-1\",\"ad_format\":\"INTER\",\"impression_revenue\":\"0.0\",\"network_placement_id\":\"int-1\","
                + "\"network_name\":\"AppLovin\",\"creative_id\":\"\",\"impression_precision\":\"undefined\"}";
        assertEquals(List.of("OnInitializationSucceeded()",
                "OnInterstitialLoaded(" + ad1 + ", provider-a)",
                "OnInterstitialLoadFailed({\"ad_unit_id\":\"int-9\",\"reason_detail\":\"204 - No Fill\",\"reason\":\"NO_FILL\"}, provider-b)",
                "OnInterstitialShown(" + ad1 + ", provider-a)",
                "OnInterstitialImpression(" + ad1 + ", provider-a)",
                "OnInterstitialClicked(provider-a)",
                "OnInterstitialDismissed(provider-a)",
                "OnInterstitialShowFailed({\"ad_unit_id\":\"int-1\",\"reason_detail\":\"-24 - Ad not ready\",\"reason\":\"RENDER_ERROR\"}, provider-a)",
                "OnInterstitialShowFailed({\"reason_detail\":\"No MaxInterstitialAd found when trying to show an ad.\",\"reason\":\"NO_FILL\"}, null)"),
                recorder.calls);
        assertTrue(console.toString().contains("[MAX stand-in] show inter unit=int-1 placement=level-end\n"));
    }

    @Test
    public void rewardedAdRewardsTheUserWithItsAdUnitsRewardBeforeItIsDismissed() {
        initMax("[rwd-1]", "{}", "{}");
        // The reward is set per unit before loading, and it comes through as Coins and 10.
        MaxRewardedAd.setReward("rwd-1", "Coins", 10);
        MaxMediator.setRewardedEventsListener(recorder.listener(IRewardedEventsListener.class));
        // This show comes before the load, so it fails. The later show sends the custom data
        // "spin-3".
        MaxBridge.showRewardedMax("rwd-1", "bonus", "spin-3");
        MaxBridge.loadRewardedMax("rwd-1", "provider-a");
        idle();
        assertTrue(MaxBridge.isRewardedAvailableMax("rwd-1"));
        MaxBridge.showRewardedMax("rwd-1", "bonus", "spin-3");
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        assertEquals(List.of("OnInitializationSucceeded", "OnRewardedShowFailed", "OnRewardedLoaded", "OnRewardedShown",
                "OnRewardedImpression", "OnUserRewarded", "OnRewardedDismissed"), recorder.names());
        // Index 5 is the reward, after impression and before dismissal.
        assertEquals("OnUserRewarded(currencyType&:&Coins&,&amount&:&10, provider-a)", recorder.calls.get(5));
        assertTrue(console.toString().contains("[MAX stand-in] show rewarded unit=rwd-1 placement=bonus custom data=spin-3\n"));
    }

    @Test
    public void bannerSitsWhereTheLayoutSaysAndFadesShowsAndHides() {
        initMax("[ban-1]", "{}", "{}");
        MaxMediator.setBannerEventsListener(recorder.listener(IAdViewEventsListener.class));
        // The arguments give left, top, width and height, and they come back below as the
        // container's margins and size.
        MaxBridge.setBannerLayoutMax(10, 100, 320, 50);
        MaxBridge.setBannerPlacementMax("lobby");
        MaxBridge.loadBannerMax("ban-1", false);
        idle();
        assertTrue(MaxBridge.isBannerAvailableMax());
        MaxBridge.showBannerMax();
        // The banner view carries the tag "ad". Its grandparent is the FrameLayout that is
        // positioned and faded.
        View ad = activity.getWindow().getDecorView().findViewWithTag("ad");
        ad.performClick();
        FrameLayout layout = (FrameLayout) ad.getParent().getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(List.of(10, 100, 320, 50, View.VISIBLE),
                List.of(params.leftMargin, params.topMargin, params.width, params.height, layout.getVisibility()));

        MaxBridge.fadeOutBannerMax(0.2f);
        // 20 frames of 16 ms is 320 ms of looper time, more than the 0.2 s fade, so the fade has
        // ended in GONE.
        for (int frame = 0; frame < 20; frame++) Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(View.GONE, layout.getVisibility());
        MaxBridge.fadeInBannerMax(0.2f);
        // A fade-in makes the container visible immediately, before any animation frame runs.
        assertEquals(View.VISIBLE, layout.getVisibility());
        MaxBridge.hideBannerMax();
        assertEquals(View.GONE, layout.getVisibility());
        // ban-9 was not declared at init, so its load reports OnAdViewLoadFailed.
        MaxBridge.loadBannerMax("ban-9", true);
        idle();

        assertEquals(List.of("OnInitializationSucceeded", "OnAdViewLoaded", "OnAdViewShown", "OnAdViewClicked", "OnAdViewLoadFailed"),
                recorder.names());
        assertTrue(console.toString().contains("[MAX stand-in] load banner unit=ban-1 placement=lobby"));
        assertTrue(console.toString().contains("[MAX stand-in] destroy banner unit=ban-1\n"));

        // Loaded again and again, the layout holds the newest ad alone; shown again after a fade-out, it is seen.
        MaxBridge.loadBannerMax("ban-1", false);
        idle();
        MaxBridge.loadBannerMax("ban-1", false);
        idle();
        // After two loads the container holds only the newest ad view, so the older one is not
        // left alongside it.
        assertEquals(1, layout.getChildCount());
        MaxBridge.showBannerMax();
        MaxBridge.fadeOutBannerMax(0.2f);
        for (int frame = 0; frame < 20; frame++) Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        MaxBridge.showBannerMax();
        // A show after a fade-out restores both visibility and full alpha.
        assertEquals(List.of(View.VISIBLE, 1.0f), List.of(layout.getVisibility(), layout.getAlpha()));

        // An auto-refresh that fails hides the banner; the next one's ad shows in the same view.
        MaxAdView view = (MaxAdView) layout.getChildAt(0);
        // Re-initialising with only int-1 makes the refresh of ban-1 fail. The container is hidden
        // as INVISIBLE, not GONE.
        initMax("[int-1]", "{}", "{}");
        view.loadAd();
        idle();
        assertEquals(View.INVISIBLE, layout.getVisibility());
        // Re-initialising with ban-1 declared lets the same MaxAdView load again, and it stays the
        // container's child.
        initMax("[ban-1]", "{}", "{}");
        view.loadAd();
        idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertSame(view, layout.getChildAt(0));
    }

    /** The floor goes to MAX as CPM under the parameter name that init gave; a negative one clears it; no name, no floor. */
    @Test
    public void floorPriceIsSentAsCpmUnderTheNameInitGave() {
        initMax("[int-f,int-g]", "{}", "{}");
        // 0.0025 is sent as CPM: 0.0025 × 1000 gives floor_cpm=2.5.
        MaxBridge.loadInterstitialMax("int-f", "provider-a", 0.0025);
        // A negative floor sends floor_cpm with an empty value rather than leaving the key out.
        MaxBridge.loadInterstitialMax("int-f", "provider-a", -1.0);
        // A blank floor parameter name means the int-g load below sends no floor key at all, and
        // extra is {}.
        MaxBridge.initMax("user-1", false, "[int-f,int-g]", "[]", "sdk-key", "{}", " ", "{}", "{}");
        idle();
        MaxBridge.loadInterstitialMax("int-g", "provider-a", 0.0025);
        assertTrue(console.toString().contains(
                "load inter unit=int-f extra={disable_auto_retries=false, floor_cpm=2.5} local={}\n"
                + "[MAX stand-in] load inter unit=int-f extra={disable_auto_retries=false, floor_cpm=} local={}\n"));
        assertTrue(console.toString().endsWith("load inter unit=int-g extra={} local={}\n"));
    }

    /** Auto retries are turned off only for the ad units that init names, and only with a floor. */
    @Test
    public void autoRetriesAreTurnedOffPerAdUnitOnlyWithAFloor() {
        // Auto retries can be turned off per unit: rwd-a has true and rwd-b has false.
        initMax("[rwd-a,rwd-b]", "{rwd-a:true,rwd-b:false}", "{}");
        MaxBridge.loadRewardedMax("rwd-a", "provider-a", 0.001);
        MaxBridge.loadRewardedMax("rwd-b", "provider-b", 0.001);
        // With no floor, rwd-a sends disable_auto_retries=false even though init set it to true.
        MaxBridge.loadRewardedMax("rwd-a", "provider-a");
        assertTrue(console.toString().contains(
                "load rewarded unit=rwd-a extra={disable_auto_retries=true, floor_cpm=1.0} local={}\n"
                + "[MAX stand-in] load rewarded unit=rwd-b extra={disable_auto_retries=false, floor_cpm=1.0} local={}\n"
                + "[MAX stand-in] load rewarded unit=rwd-a extra={disable_auto_retries=false, floor_cpm=} local={}\n"));
    }
}
