package com.cydero.ads.cloudx;

import static com.cydero.host.MainLooper.run;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solrolor.sdk.ads.cloudx.CloudXBridge;

import org.junit.Test;

import java.util.List;

/** When a rewarded ad earns its reward. */
public class CloudXRewardRuleTest extends CloudXGame {
    /** An HTML (MRAID) rewarded ad earns its reward once it has been in front for its close delay (5 s), not before. */
    @Test
    public void aRewardedAdClosedBeforeItsCloseDelayEarnsNothing() throws Exception {
        String rewardedAd = String.format(AD, "wof-rewarded", "REWARDED", "0.004", ",\"placement\":\"bonus\"");
        for (long shownFor : new long[] {1000, 5000}) {
            rewarded.calls.clear();
            CloudXBridge.loadRewardedCloudX("wof-rewarded", "provider-a");
            await(rewarded, 1);
            CloudXBridge.showRewardedCloudX("wof-rewarded", "bonus");
            run(100);
            Activity ad = front();
            page(ad, MRAID, "{\"type\":\"ready\"}");
            run(shownFor);
            page(ad, MRAID, "{\"type\":\"close\"}");
            List<String> shown = List.of("OnRewardedShown(" + rewardedAd + ", provider-a)", "OnRewardedImpression(" + rewardedAd + ", provider-a)");
            assertEquals(shown, rewarded.calls.subList(1, 3));
            assertEquals(shownFor < 5000 ? List.of("OnRewardedDismissed(provider-a)")
                            : List.of("OnUserRewarded(currencyType&:&spin&,&amount&:&1, provider-a)", "OnRewardedDismissed(provider-a)"),
                    rewarded.calls.subList(3, rewarded.calls.size()));
        }

        // A rewarded video whose bid has no player config can't be closed, nor earn, before its end.
        rewarded.calls.clear();
        CloudXBridge.loadRewardedCloudX("wof-rewarded-video-2", "provider-b");
        await(rewarded, 1);
        CloudXBridge.showRewardedCloudX("wof-rewarded-video-2", "bonus");
        run(100);
        Activity video = front();
        page(video, VAST, "{\"type\":\"loadedmetadata\",\"duration\":5}");
        page(video, VAST, "{\"type\":\"play\"}");
        run(1000);
        page(video, VAST, "{\"type\":\"timeupdate\",\"currentTime\":1,\"duration\":5}");
        video.onBackPressed();
        run(100);
        assertEquals(List.of("OnRewardedLoaded", "OnRewardedShown"), rewarded.names());
    }
}
