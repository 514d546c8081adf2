/*
 * Drives UnityAdsManager through MoPub custom events in an activity built by Robolectric, for a
 * banner and for a medrect interstitial, and checks what was sent to Unity. The UnityMessages rule
 * records outgoing messages. As the expected strings show, lines returns the recorded messages
 * under a given prefix with that prefix cut off. Each load or show is followed by run on the main
 * looper before the next call or assertion, so callbacks have taken place when the results are
 * read.
 */
package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.ads.networks.mopub.events.banner.GooglePlayCustomEventBanner;
import com.cydero.ads.networks.mopub.events.interstitial.MopubMedrectCustomEventInterstitial;
import com.cydero.host.UnityMessages;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubAdServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsCustomEventTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void bannerServedByAGooglePlayCustomEventIsTrackedUnderItsNetworkAndPlaced() {
        WofUnityActivity activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        // The banner unit is served by the Google Play custom event class with an adUnitID extra,
        // so the assertions below expect an AdMob AdView and tracking under the AdMob network.
        MoPubAdServer.setCustomEvent("banner-unit", GooglePlayCustomEventBanner.class.getName(), Map.of("adUnitID", "gp-banner-1"));
        UnityAdsManager.init(false);
        UnityAdsManager.initializeBanner(0, 100, 320, 50);
        UnityAdsManager.showBanner();
        run(300);
        // Looking up the view tagged "ad" from the decor view and finding an AdView as its parent
        // shows the banner was placed in the window, not only loaded.
        assertTrue(activity.getWindow().getDecorView().findViewWithTag("ad").getParent() instanceof AdView);
        // The order is checked as well as the content: initialized, then placed, then loaded, each
        // with an empty payload.
        assertEquals(List.of("BannerInitialized \"\"", "BannerAdPlaced \"\"", "BannerAdLoaded \"\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        // Each TrackAd payload is a comma-separated list of the event, a boolean, the failure
        // reason, the network and the format; the configuration event carries format NONE.
        assertEquals(List.of("\"AD_NETWORK_CONFIGURED,false,NONE,AdMob,NONE\"", "\"AD_LOAD_REQUESTED,false,NONE,AdMob,BANNER\"",
                "\"AD_LOAD_SUCCEEDED,false,NONE,AdMob,BANNER\""), lines(unity, "UnitySendMessage AdsManager TrackAd "));
    }

    @Test
    public void medrectInterstitialClosedByBackAfterItsTimeoutFinishesAndTheNextOneShows() {
        ActivityController<WofUnityActivity> controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        // The medrect custom event takes no extras, so an empty map is passed.
        MoPubAdServer.setCustomEvent("interstitial-unit", MopubMedrectCustomEventInterstitial.class.getName(), Map.of());
        UnityAdsManager.init(false);
        UnityAdsManager.loadInterstitial();
        run(300);
        UnityAdsManager.showInterstitial();
        run(300);
        // This back press comes before the ad's timeout, and the assertion below shows it closes
        // nothing: there is no InterstitialFinished yet.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(List.of("InterstitialReady \"\"", "InterstitialShown \"\""), lines(unity, "UnitySendMessage AdsManager Handle"));
        // After 5000 ms the same back press closes the dialog and yields InterstitialFinished, so
        // the second load and show can go ahead.
        run(5000);
        ShadowDialog.getLatestDialog().onBackPressed();
        run(300);
        UnityAdsManager.loadInterstitial();
        run(300);
        UnityAdsManager.showInterstitial();
        run(300);
        assertEquals(List.of("InterstitialReady \"\"", "InterstitialShown \"\"", "InterstitialFinished \"\"",
                "InterstitialReady \"\"", "InterstitialShown \"\""), lines(unity, "UnitySendMessage AdsManager Handle"));

        // Left for the background, the ad finishes too, and the next one shows.
        controller.pause().stop();
        // The second ad was still on screen when the activity stopped; the list below shows it
        // finished, and that the third load and show then succeeded.
        controller.restart().resume();
        UnityAdsManager.loadInterstitial();
        run(300);
        UnityAdsManager.showInterstitial();
        run(300);
        assertEquals(List.of("InterstitialReady \"\"", "InterstitialShown \"\"", "InterstitialFinished \"\"",
                "InterstitialReady \"\"", "InterstitialShown \"\"", "InterstitialFinished \"\"",
                "InterstitialReady \"\"", "InterstitialShown \"\""), lines(unity, "UnitySendMessage AdsManager Handle"));
    }
}
