package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsBannerTest {
    private static final String LOAD = "[MoPub stand-in] load banner unit=banner-unit";
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void bannerIsPlacedRefreshesWhileShownAndHides() {
        ActivityController<WofUnityActivity> controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        WofUnityActivity activity = controller.get();
        UnityAdsManager.init(false);
        UnityAdsManager.showBanner();
        // The calls made before and around initializeBanner account for the two
        // SYSTEM_UNINITIALIZED load failures in the expected Unity messages.
        UnityAdsManager.initializeBanner(0, 100, 320, 50);
        UnityAdsManager.hideBanner();
        UnityAdsManager.showBanner();
        run(200);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner view is added as the last child of the activity's content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, lines(unity, LOAD).size());

        // Thirty seconds later a refresh is due, giving the second load.
        run(30000);
        assertEquals(2, lines(unity, LOAD).size());
        UnityAdsManager.pauseBanner();
        assertEquals(View.GONE, banner.getVisibility());
        // Hidden, the banner is not refreshed; once back, the next retry loads a new ad.
        run(30000);
        assertEquals(2, lines(unity, LOAD).size());
        // No refresh was made while the banner was paused, so the retry after unpausing brings the
        // third load within 5 seconds.
        UnityAdsManager.unpauseBanner();
        run(5000);
        assertEquals(3, lines(unity, LOAD).size());

        UnityAdsManager.hideBanner();
        // A hidden banner loads nothing, even over two refresh periods.
        run(60000);
        assertEquals(3, lines(unity, LOAD).size());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(List.of(
                "BannerAdLoadFailed \"SYSTEM_UNINITIALIZED\"", "BannerInitialized \"\"",
                "BannerAdLoadFailed \"SYSTEM_UNINITIALIZED\"", "BannerAdPlaced \"\"", "BannerAdLoaded \"\"",
                "BannerAdPaused \"\"", "BannerAdUnpaused \"\"", "BannerAdHidden \"\""),
                lines(unity, "UnitySendMessage AdsManager Handle"));
        // Only the first four tracking events are compared: the load request, its success, the
        // display, then the impression.
        assertEquals(List.of("\"AD_LOAD_REQUESTED,false,NONE,MoPub,BANNER\"", "\"AD_LOAD_SUCCEEDED,false,NONE,MoPub,BANNER\"",
                "\"AD_DISPLAYED,false,NONE,MoPub,BANNER\"", "\"AD_IMPRESSION,false,NONE,MoPub,BANNER\""),
                lines(unity, "UnitySendMessage AdsManager TrackAd ").subList(0, 4));

        // Hidden while the game is away and a refresh is due, the banner stays destroyed when the
        // game comes back: only the one shown again loads.
        UnityAdsManager.showBanner();
        run(200);
        controller.pause();
        run(30000);
        UnityAdsManager.hideBanner();
        UnityAdsManager.showBanner();
        run(200);
        controller.resume();
        run(200);
        // Only two loads follow the three earlier ones, one for each showBanner call. Resuming
        // adds none for the banner that was hidden while the game was away.
        assertEquals(5, lines(unity, LOAD).size());
    }
}
