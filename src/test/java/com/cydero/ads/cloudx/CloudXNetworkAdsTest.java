/*
 * Loads and shows ads whose bids, under the networks.json config, are won by a network rather than
 * by CloudX itself. Each ad goes through that network's adapter: Unity Ads, Vungle, Meta and
 * Digital Turbine. showAndClose drives every show: it shows the ad, waits for two more calls
 * (shown and impression), presses back on the newest dialog, then waits until the recorder reaches
 * the expected total. Recorders are cleared between cases so that the names() and calls assertions
 * cover one ad at a time.
 */
package com.cydero.ads.cloudx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydero.ads.Recorder;
import com.cydero.host.UnityMessages;
import com.facebook.ads.BidderTokenProvider;
import com.fyber.inneractive.sdk.external.BidTokenProvider;
import com.solrolor.sdk.ads.cloudx.CloudXBridge;
import com.unity3d.ads.UnityAds;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Ads that the networks' bids win in the auction, loaded and shown through their adapters. */
public class CloudXNetworkAdsTest extends CloudXGame {
    /**
     * This AD format takes the network name as its fourth argument and has no placement part,
     * unlike CloudXGame.AD. That fits because the shows here pass an empty placement.
     */
    private static final String AD = "{\"ad_unit_id\":\"%s\",\"ad_format\":\"%s\",\"revenue\":\"%s\",\"network_placement\":\"%1$s\",\"network_name\":\"%s\"}";

    @Rule
    public final UnityMessages console = new UnityMessages();

    @Override
    String config() {
        return "examples/cloudx/networks.json";
    }

    /** Shows what is loaded, then closes it with back, as the player would. */
    private void showAndClose(Recorder recorder, Runnable show, int calls) throws InterruptedException {
        show.run();
        // The two calls awaited are OnXShown and OnXImpression. The dialog must already exist
        // before back is pressed on it.
        await(recorder, recorder.calls.size() + 2);
        ShadowDialog.getLatestDialog().onBackPressed();
        // calls is the total for the whole case, for example 4 for loaded, shown, impression and
        // dismissed.
        await(recorder, calls);
    }

    @Test
    public void networksBidsLoadAndShowThroughTheirAdapters() throws Exception {
        // Unity Ads' interstitial: the bid tokens of Unity Ads, Meta and Digital Turbine go into the bid request.
        CloudXBridge.loadInterstitialCloudX("wof-interstitial", "p1");
        await(interstitials, 1);
        // The bid request carries the tokens of Unity Ads, Meta and Digital Turbine. They are
        // compared with what each SDK returns now, so no token value is fixed in the test.
        assertTrue(console.toString().contains("bidder signals {\"unityAds\":{\"bid_token\":\"" + UnityAds.getToken()
                + "\"},\"meta\":{\"bidder_token\":\"" + BidderTokenProvider.getBidderToken(RuntimeEnvironment.getApplication())
                + "\"},\"digitalTurbine\":{\"bid_token\":\"" + BidTokenProvider.getBidderToken() + "\"}}"));
        String unity = String.format(AD, "wof-interstitial", "INTERSTITIAL", "0.003", "UnityAds");
        showAndClose(interstitials, () -> CloudXBridge.showInterstitialCloudX("wof-interstitial", ""), 4);
        assertEquals(List.of("OnInterstitialLoaded(" + unity + ", p1)", "OnInterstitialShown(" + unity + ", p1)",
                "OnInterstitialImpression(" + unity + ", p1)", "OnInterstitialDismissed(p1)"), interstitials.calls);

        // Unity Ads' rewarded ad pays the ad unit's reward once it completes.
        CloudXBridge.loadRewardedCloudX("wof-rewarded", "p2");
        await(rewarded, 1);
        // 5 calls: loaded, shown, impression, OnUserRewarded and dismissed.
        showAndClose(rewarded, () -> CloudXBridge.showRewardedCloudX("wof-rewarded", ""), 5);
        assertEquals(List.of("OnRewardedLoaded", "OnRewardedShown", "OnRewardedImpression", "OnUserRewarded", "OnRewardedDismissed"), rewarded.names());
        // The reward reaches the listener with "&:&" and "&,&" as separators, giving currencyType
        // spin and amount 1 for this unit.
        assertEquals("OnUserRewarded(currencyType&:&spin&,&amount&:&1, p2)", rewarded.calls.get(3));

        // Unity Ads' higher bid gets no fill, so Vungle's is tried next: it wins and shows.
        interstitials.calls.clear();
        CloudXBridge.loadInterstitialCloudX("wof-interstitial-vungle", "p3");
        await(interstitials, 1);
        // Unity Ads was asked first for this unit: its load shows on the console, even though
        // Vungle's 0.002 bid is the one that loads.
        assertTrue(console.toString().contains("[Unity Ads stand-in] load placement=Interstitial_Android"));
        String vungle = String.format(AD, "wof-interstitial-vungle", "INTERSTITIAL", "0.002", "Vungle");
        assertEquals("OnInterstitialLoaded(" + vungle + ", p3)", interstitials.last());
        showAndClose(interstitials, () -> CloudXBridge.showInterstitialCloudX("wof-interstitial-vungle", ""), 4);
        assertEquals(List.of("OnInterstitialLoaded", "OnInterstitialShown", "OnInterstitialImpression", "OnInterstitialDismissed"), interstitials.names());
        // The Vungle placement that played comes from the networks config for this unit.
        assertTrue(console.toString().contains("[Vungle stand-in] play placement=WOF_INTERSTITIAL-1234"));

        // Meta's rewarded ad pays its ad unit's reward (2 spins) once closed.
        rewarded.calls.clear();
        CloudXBridge.loadRewardedCloudX("wof-rewarded-meta", "p4");
        await(rewarded, 1);
        assertEquals("OnRewardedLoaded(" + String.format(AD, "wof-rewarded-meta", "REWARDED", "0.005", "Meta") + ", p4)", rewarded.last());
        showAndClose(rewarded, () -> CloudXBridge.showRewardedCloudX("wof-rewarded-meta", ""), 5);
        // Index 3 holds the reward, which comes before the dismissal at index 4.
        assertEquals("OnUserRewarded(currencyType&:&spin&,&amount&:&2, p4)", rewarded.calls.get(3));
        assertEquals("OnRewardedDismissed(p4)", rewarded.last());

        // Digital Turbine's interstitial and rewarded ad (3 coins), each through a Fyber ad spot.
        interstitials.calls.clear();
        CloudXBridge.loadInterstitialCloudX("wof-interstitial-dt", "p5");
        await(interstitials, 1);
        String dt = String.format(AD, "wof-interstitial-dt", "INTERSTITIAL", "0.0025", "DigitalTurbine");
        showAndClose(interstitials, () -> CloudXBridge.showInterstitialCloudX("wof-interstitial-dt", ""), 4);
        assertEquals(List.of("OnInterstitialLoaded(" + dt + ", p5)", "OnInterstitialShown(" + dt + ", p5)",
                "OnInterstitialImpression(" + dt + ", p5)", "OnInterstitialDismissed(p5)"), interstitials.calls);
        rewarded.calls.clear();
        // The Digital Turbine rewarded unit, like its interstitial, is loaded through a Fyber ad
        // spot.
        CloudXBridge.loadRewardedCloudX("wof-rewarded-dt", "p6");
        await(rewarded, 1);
        showAndClose(rewarded, () -> CloudXBridge.showRewardedCloudX("wof-rewarded-dt", ""), 5);
        assertEquals(List.of("OnRewardedLoaded", "OnRewardedShown", "OnRewardedImpression", "OnUserRewarded", "OnRewardedDismissed"), rewarded.names());
        // This unit's reward is 3 coins, where the Unity Ads unit paid 1 spin and Meta's paid 2
        // spins.
        assertEquals("OnUserRewarded(currencyType&:&coin&,&amount&:&3, p6)", rewarded.calls.get(3));
    }
}
