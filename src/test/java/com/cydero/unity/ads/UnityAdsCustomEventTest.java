package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.ads.networks.mopub.events.banner.GooglePlayCustomEventBanner;
import com.cydero.host.UnityMessages;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubAdServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsCustomEventTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void bannerServedByAGooglePlayCustomEventIsTrackedUnderItsNetworkAndPlaced() {
        WofUnityActivity activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        MoPubAdServer.setCustomEvent("banner-unit", GooglePlayCustomEventBanner.class.getName(), Map.of("adUnitID", "gp-banner-1"));
        UnityAdsManager.init(false);
        UnityAdsManager.initializeBanner(0, 100, 320, 50);
        UnityAdsManager.showBanner();
        run(300);
        assertTrue(activity.getWindow().getDecorView().findViewWithTag("ad").getParent() instanceof AdView);
        assertEquals(List.of("BannerInitialized \"\"", "BannerAdPlaced \"\"", "BannerAdLoaded \"\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        assertEquals(List.of("\"AD_NETWORK_CONFIGURED,false,NONE,AdMob,NONE\"", "\"AD_LOAD_REQUESTED,false,NONE,AdMob,BANNER\"",
                "\"AD_LOAD_SUCCEEDED,false,NONE,AdMob,BANNER\""), lines(unity, "UnitySendMessage AdsManager TrackAd "));
    }
}
