/*
 * Checks how UnityAdsManager's put methods fill the KeywordStore shared through Ads, whether they
 * are called before or after init. It also checks that a MoPub interstitial request carries that
 * store's MoPub keyword string. Values given with a network name are stored under "network:key"
 * with the value "network:value", and age and gender also get m_ entries.
 */
package com.cydero.unity.ads;

import static com.cydero.host.MainLooper.run;
import static com.cydero.unity.ads.LegacyAds.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Ads;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.host.UnityMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsKeywordsTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Test
    public void keywordsPutBeforeAndAfterInitReachMopubsRequest() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        UnityAdsManager.putAdsUserId("player-7");
        // The network name keeps its case in the key and value ("MoPub:30" under "MoPub:age"),
        // while m_age holds only "30".
        UnityAdsManager.putAdsAge("MoPub", 30);
        UnityAdsManager.putAdsKeyword("vip", true);
        UnityAdsManager.init(true);
        // The gender "F" given for "mopub" yields an m_gender of "f", in lower case.
        UnityAdsManager.putAdsGender("mopub", "F");
        UnityAdsManager.putAdsBirthday("upsight", "1990-04-12");
        UnityAdsManager.putAdsLocationTracking("upsight", false);
        // The integer 12 is stored as the text "12" under its own key, with no network prefix.
        UnityAdsManager.putAdsKeyword("level", 12);

        KeywordStore store = Ads.getKeywordStore();
        assertEquals("player-7", store.getString("userId"));
        assertEquals("MoPub:30", store.getString("MoPub:age"));
        assertEquals("30", store.getString("m_age"));
        assertEquals("mopub:F", store.getString("mopub:gender"));
        assertEquals("f", store.getString("m_gender"));
        assertEquals("upsight:1990-04-12", store.getString("upsight:birthday"));
        assertEquals("upsight:false", store.getString("upsight:locationTracking"));
        assertEquals("12", store.getString("level"));
        // Only text and whole numbers are keywords.
        assertNull(store.getString("vip"));

        // Debug builds have no MoPub ad units here: the request carries the keywords and gets no fill.
        UnityAdsManager.loadInterstitial();
        run(200);
        // The text after "keywords=" in the MoPub load line is the whole keyword string of the
        // request, compared with the store's own rendering.
        String request = lines(unity, "[MoPub stand-in] load interstitial unit=null keywords=").get(0);
        assertEquals(store.toMopubString(), request);
        assertEquals(List.of("InterstitialLoadFailed \"NO_AD_AVAILABLE\""), lines(unity, "UnitySendMessage AdsManager Handle"));
    }
}
