/*
 * Loads three interstitial units, each tagged with a provider name, from a CloudXAdServer config
 * in which only the first two fill. The third reports NO_FILL. The test then shows the first unit,
 * brings its full-screen activity to the front and posts MRAID messages (ready, open, close) from
 * its page. It checks that the listener sees shown, impression, clicked and dismissed in that
 * order, and that the unit cannot be shown again once used.
 */
package com.cydero.ads.cloudx;

import static com.cydero.host.MainLooper.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solrolor.sdk.ads.cloudx.CloudXBridge;

import org.junit.Test;

import java.util.List;

/** Interstitials through CloudXBridge: two ad units, one the ad server doesn't fill, an HTML (MRAID) creative. */
public class CloudXInterstitialTest extends CloudXGame {
    @Test
    public void interstitialsLoadShowAndReportImpressionClickAndDismissal() throws Exception {
        // A show before any load fails immediately, and it becomes the first recorded call.
        CloudXBridge.showInterstitialCloudX("wof-interstitial", "level-end");
        assertEquals("OnInterstitialShowFailed", interstitials.names().get(0));

        CloudXBridge.loadInterstitialCloudX("wof-interstitial", "provider-a");
        CloudXBridge.loadInterstitialCloudX("wof-interstitial-2", "provider-b");
        CloudXBridge.loadInterstitialCloudX("wof-interstitial-unfilled", "provider-c");
        // The 4 calls awaited are the earlier show failure plus the results of the three loads.
        await(interstitials, 4);
        assertLoads(interstitials, "OnInterstitialLoadFailed",
                "OnInterstitialLoaded(" + String.format(AD, "wof-interstitial", "INTERSTITIAL", "0.0025", "") + ", provider-a)",
                "OnInterstitialLoaded(" + String.format(AD, "wof-interstitial-2", "INTERSTITIAL", "0.0015", "") + ", provider-b)");
        // The filled unit reports available and the unfilled one does not. This is checked before
        // the show uses the filled unit up.
        assertTrue(CloudXBridge.isInterstitialAvailableCloudX("wof-interstitial"));
        assertFalse(CloudXBridge.isInterstitialAvailableCloudX("wof-interstitial-unfilled"));

        CloudXBridge.showInterstitialCloudX("wof-interstitial", "level-end");
        // The main looper runs for 100 ms so the SDK can start the ad's activity before front()
        // looks for the started Intent.
        run(100);
        Activity ad = front();
        // Nothing is reported as shown until the page posts "ready".
        page(ad, MRAID, "{\"type\":\"ready\"}");
        // On screen long enough for an impression.
        run(1000);
        page(ad, MRAID, "{\"type\":\"open\",\"url\":\"https://www.example.com/\"}");
        page(ad, MRAID, "{\"type\":\"close\"}");
        // The shown and impression payloads add the placement given to show ("level-end"), which
        // the load payloads above lack.
        String shown = String.format(AD, "wof-interstitial", "INTERSTITIAL", "0.0025", ",\"placement\":\"level-end\"");
        assertEquals(List.of("OnInterstitialShown(" + shown + ", provider-a)", "OnInterstitialImpression(" + shown + ", provider-a)",
                "OnInterstitialClicked(provider-a)", "OnInterstitialDismissed(provider-a)"), interstitials.calls);
        assertFalse(CloudXBridge.isInterstitialAvailableCloudX("wof-interstitial"));

        // Shown once: nothing is loaded any more.
        CloudXBridge.showInterstitialCloudX("wof-interstitial", "level-end");
        run(100);
        // After one show the unit holds no ad, so a second show fails with AD_NOT_READY.
        assertTrue(interstitials.last().startsWith("OnInterstitialShowFailed(") && interstitials.last().contains("AD_NOT_READY"));
    }
}
