package com.cydero.ads.cloudx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydero.ads.Recorder;
import com.cydero.host.UnityMessages;
import com.solrolor.sdk.ads.cloudx.CloudXBridge;
import com.unity3d.ads.UnityAds;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Ads that the networks' bids win in the auction, loaded and shown through their adapters. */
public class CloudXNetworkAdsTest extends CloudXGame {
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
        await(recorder, recorder.calls.size() + 2);
        ShadowDialog.getLatestDialog().onBackPressed();
        await(recorder, calls);
    }

    @Test
    public void unityAdsAndVungleBidsLoadAndShowThroughTheirAdapters() throws Exception {
        // Unity Ads' interstitial: its bid token goes into the bid request.
        CloudXBridge.loadInterstitialCloudX("wof-interstitial", "p1");
        await(interstitials, 1);
        assertTrue(console.toString().contains("bidder signals {\"unityAds\":{\"bid_token\":\"" + UnityAds.getToken() + "\"}}"));
        String unity = String.format(AD, "wof-interstitial", "INTERSTITIAL", "0.003", "UnityAds");
        showAndClose(interstitials, () -> CloudXBridge.showInterstitialCloudX("wof-interstitial", ""), 4);
        assertEquals(List.of("OnInterstitialLoaded(" + unity + ", p1)", "OnInterstitialShown(" + unity + ", p1)",
                "OnInterstitialImpression(" + unity + ", p1)", "OnInterstitialDismissed(p1)"), interstitials.calls);

        // Unity Ads' rewarded ad pays the ad unit's reward once it completes.
        CloudXBridge.loadRewardedCloudX("wof-rewarded", "p2");
        await(rewarded, 1);
        showAndClose(rewarded, () -> CloudXBridge.showRewardedCloudX("wof-rewarded", ""), 5);
        assertEquals(List.of("OnRewardedLoaded", "OnRewardedShown", "OnRewardedImpression", "OnUserRewarded", "OnRewardedDismissed"), rewarded.names());
        assertEquals("OnUserRewarded(currencyType&:&spin&,&amount&:&1, p2)", rewarded.calls.get(3));

        // Unity Ads' higher bid gets no fill, so Vungle's is tried next: it wins and shows.
        interstitials.calls.clear();
        CloudXBridge.loadInterstitialCloudX("wof-interstitial-vungle", "p3");
        await(interstitials, 1);
        assertTrue(console.toString().contains("[Unity Ads stand-in] load placement=Interstitial_Android"));
        String vungle = String.format(AD, "wof-interstitial-vungle", "INTERSTITIAL", "0.002", "Vungle");
        assertEquals("OnInterstitialLoaded(" + vungle + ", p3)", interstitials.last());
        showAndClose(interstitials, () -> CloudXBridge.showInterstitialCloudX("wof-interstitial-vungle", ""), 4);
        assertEquals(List.of("OnInterstitialLoaded", "OnInterstitialShown", "OnInterstitialImpression", "OnInterstitialDismissed"), interstitials.names());
        assertTrue(console.toString().contains("[Vungle stand-in] play placement=WOF_INTERSTITIAL-1234"));
    }
}
