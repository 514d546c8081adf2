/*
 * Checks that the Nefta plugin for MAX reports per-ad-type insights to its listeners after
 * initialising. It also checks that a revenue seen on an earlier MAX interstitial load comes back
 * as a floor price in the next insights for that unit. Each scenario drives `NeftaMaxPlugin` and
 * `MaxBridge` through static calls, and `idle()` runs between steps that depend on earlier work.
 * Listener calls go to a `Recorder`, and console output is captured by the `UnityMessages` rule.
 */
package com.cydero.ads.max;

import static com.cydero.ads.max.MaxBridgeTest.idle;
import static com.cydero.ads.max.MaxBridgeTest.initMax;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Recorder;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.networks.nefta.max.NeftaMaxPlugin;
import com.cydero.ads.networks.nefta.max.listeners.INeftaInsightsEventsListener;
import com.cydero.host.UnityMessages;
import com.solrolor.sdk.ads.max.MaxBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NeftaMaxPluginTest {
    @Rule
    public final UnityMessages console = new UnityMessages();
    private final Recorder recorder = new Recorder();

    @Before
    public void startGame() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        // Both listeners record into the same recorder, so `recorder.calls` is one ordered log
        // across both interfaces.
        NeftaMaxPlugin.setMediatorEventsListener(recorder.listener(IMediatorEventsListener.class));
        NeftaMaxPlugin.setNeftaEventsListener(recorder.listener(INeftaInsightsEventsListener.class));
    }

    @Test
    public void insightsGiveTheFloorNeftaLearnedFromMaxLoads() {
        // An empty app id fails and is reported as `OnInitializationFailure`; the second call
        // below still succeeds, so a failed init does not block a retry.
        NeftaMaxPlugin.init("", "{}", false);
        // Only the interstitial ad type is enabled here, so only it takes the path that asks the
        // network for an insight.
        NeftaMaxPlugin.init("nefta-key", "{interstitial:true}", false);
        idle();
        // Ad unit `int-1` is mediated with nefta in its waterfall, which links MAX loads on that
        // unit to the plugin.
        initMax("[int-1]", "{}", "{int-1:[nefta]}");
        // Nothing has loaded yet, so the insights are `{}` and the console shows `insight=null`
        // for the request.
        NeftaMaxPlugin.resolveInsights("interstitial", "provider-a");
        idle();
        // A revenue of 0.002 per impression becomes the floor `floorPriceCpm` "2.0" in the next
        // insights, the per-thousand scale (0.002 × 1000).
        MaxBridge.loadInterstitialMax("int-1", "provider-a", 0.002);
        idle();
        NeftaMaxPlugin.resolveInsights("interstitial", "provider-a");
        idle();
        MaxBridge.loadInterstitialMax("int-1", "provider-a", 0.003);
        idle();
        // After consent is set to true, the third resolve is `{}`, so the 0.003 load never
        // surfaces as a floor.
        NeftaMaxPlugin.setHasUserConsent(true);
        NeftaMaxPlugin.resolveInsights("interstitial", "provider-a");
        idle();

        assertEquals(List.of("OnInitializationFailure(Nefta app id is empty)",
                "OnInitializationSucceeded()", "OnInsightsResolved(interstitial, provider-a, {})",
                "OnInsightsResolved(interstitial, provider-a, {\"floorPriceCpm\":\"2.0\"})",
                "OnInsightsResolved(interstitial, provider-a, {})"), recorder.calls);
        String run = console.toString();
        // The console lines show what reached the network on each request and load, in the order
        // they happened.
        assertTrue(run.contains("[Nefta stand-in] request unit=int-1 insight=null\n"));
        assertTrue(run.contains("[Nefta stand-in] loaded unit=int-1 revenue=0.002\n"));
        assertTrue(run.contains("[Nefta stand-in] request unit=int-1 insight=floorPriceCpm=2.0\n"));
    }

    @Test
    public void insightsForAnAdTypeWithoutThemAreEmptyAndAskNothing() {
        // No ad type is enabled in this config.
        NeftaMaxPlugin.init("nefta-key", "{}", false);
        idle();
        // Every call here resolves at once with `{}`, with no idle needed, even for a null ad type
        // or a null provider.
        NeftaMaxPlugin.resolveInsights("banner", "provider-a");
        NeftaMaxPlugin.resolveInsights("video", "provider-a");
        NeftaMaxPlugin.resolveInsights(null, "provider-a");
        NeftaMaxPlugin.resolveInsights("rewarded", null);

        assertEquals(List.of("OnInitializationSucceeded()",
                "OnInsightsResolved(banner, provider-a, {})", "OnInsightsResolved(video, provider-a, {})",
                "OnInsightsResolved(null, provider-a, {})", "OnInsightsResolved(rewarded, null, {})"), recorder.calls);
        // The insights logic was never reached for any of these calls.
        assertFalse(console.toString().contains("insights logic"));
    }
}
