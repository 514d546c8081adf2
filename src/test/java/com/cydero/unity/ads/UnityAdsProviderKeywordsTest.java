/*
 * Checks which user data, put through UnityAdsManager after init, reaches Fuse and Tapjoy. Fuse
 * receives the user id and the Upsight age, birthday and gender, but not the mopub age; Tapjoy
 * receives only the user id.
 */
package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsProviderKeywordsTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void fuseTakesUpsightUserDataAndBothNetworksTheUserId() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        UnityAdsManager.init(false);
        run(200);
        UnityAdsManager.putAdsUserId("player-7");
        UnityAdsManager.putAdsAge("upsight", 30);
        UnityAdsManager.putAdsAge("mopub", 40);
        // "1990-04-12" reaches Fuse as 1990-4-12, without leading zeros, while "April 1990"
        // produces no Fuse line.
        UnityAdsManager.putAdsBirthday("upsight", "1990-04-12");
        UnityAdsManager.putAdsBirthday("upsight", "April 1990");
        // The network name is matched regardless of case; "M" maps to MALE and "x" maps to
        // UNKNOWN.
        UnityAdsManager.putAdsGender("Upsight", "M");
        UnityAdsManager.putAdsGender("upsight", "x");

        // subList(1, 6) skips the first Fuse line and takes the next five, one for each put that
        // Fuse received.
        assertEquals(List.of("rewarded video user=player-7", "age=30", "birthday=1990-4-12", "gender=MALE", "gender=UNKNOWN"),
                lines(unity, "[Fuse stand-in] ").subList(1, 6));
        assertEquals(List.of("player-7"), lines(unity, "[Tapjoy stand-in] user id="));
    }
}
