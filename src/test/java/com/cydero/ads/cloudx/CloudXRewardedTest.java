/*
 * Loads a VAST rewarded video and an unfilled unit through CloudXBridge against the CloudXAdServer
 * config, then plays the video by posting player events from its page. Along the way it taps the
 * call-to-action button named in the bid, ends the video and closes it with back. It checks the
 * exact listener sequence, including the click and the reward of 2 spins.
 */
package com.cydero.ads.cloudx;

import static com.cydero.host.MainLooper.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrolor.sdk.ads.cloudx.CloudXBridge;

import org.junit.Test;

import java.util.List;

/** Rewarded ads through CloudXBridge: a VAST (video) creative, and an ad unit the ad server doesn't fill. */
public class CloudXRewardedTest extends CloudXGame {
    /** Clicks the view shown with [text] under [view]. */
    private static boolean tap(View view, String text) {
        // The search is depth-first and stops at the first shown TextView whose text matches. It
        // returns performClick's result, so a matching view that has no click handler yields
        // false.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view.performClick();
        if (view instanceof ViewGroup) {
            // The first matching child stops the loop. Children are visited in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        // Any view that is neither a matching TextView nor a ViewGroup ends that branch with no
        // click.
        return false;
    }

    @Test
    public void aRewardedVideoLoadsPlaysAndRewardsTheAdUnitsReward() throws Exception {
        // This show happens before any load, so it fails and becomes the first call.
        CloudXBridge.showRewardedCloudX("wof-rewarded-video", "bonus");
        CloudXBridge.loadRewardedCloudX("wof-rewarded-video", "provider-b");
        CloudXBridge.loadRewardedCloudX("wof-rewarded-unfilled", "provider-c");
        // The 3 calls awaited are that show failure plus the results of the two loads.
        await(rewarded, 3);
        assertEquals("OnRewardedShowFailed", rewarded.names().get(0));
        assertLoads(rewarded, "OnRewardedLoadFailed", "OnRewardedLoaded(" + String.format(AD, "wof-rewarded-video", "REWARDED", "0.005", "") + ", provider-b)");
        assertTrue(CloudXBridge.isRewardedAvailableCloudX("wof-rewarded-video"));
        assertFalse(CloudXBridge.isRewardedAvailableCloudX("wof-rewarded-unfilled"));

        CloudXBridge.showRewardedCloudX("wof-rewarded-video", "bonus");
        run(100);
        Activity video = front();
        page(video, VAST, "{\"type\":\"loadedmetadata\",\"duration\":5}");
        page(video, VAST, "{\"type\":\"play\"}");
        // Progress is reported second by second up to 4 of the video's 5 seconds.
        for (int second = 1; second <= 4; second++) {
            run(1000);
            page(video, VAST, "{\"type\":\"timeupdate\",\"currentTime\":" + second + ",\"duration\":5}");
        }
        // The viewer taps the call to action that the bid's player config names.
        assertTrue(tap(video.getWindow().getDecorView(), "Spin now"));
        // "ended" completes the video, which is what earns the reward. Back only closes it
        // afterwards.
        page(video, VAST, "{\"type\":\"ended\"}");
        video.onBackPressed();
        run(100);
        String shown = String.format(AD, "wof-rewarded-video", "REWARDED", "0.005", ",\"placement\":\"bonus\"");
        // The click is reported between impression and reward, and the reward comes before the
        // dismissal.
        assertEquals(List.of("OnRewardedShown(" + shown + ", provider-b)", "OnRewardedImpression(" + shown + ", provider-b)", "OnRewardedClicked(provider-b)",
                "OnUserRewarded(currencyType&:&spin&,&amount&:&2, provider-b)", "OnRewardedDismissed(provider-b)"), rewarded.calls);
    }
}
