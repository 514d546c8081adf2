package com.cydero.ads.cloudx;

import static com.cydero.host.MainLooper.run;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Recorder;
import com.cydero.ads.listeners.IInterstitialEventsListener;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.listeners.IRewardedEventsListener;
import com.cydero.ads.networks.cloudx.CloudXMediator;
import com.cydero.host.HostWebView;
import com.solrolor.sdk.ads.cloudx.CloudXBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import adserver.CloudXAdServer;

/**
 * The game with the CloudX SDK started as the C# side starts it, through CloudXBridge, against the
 * ad server's stand-in, and its listeners recorded. A test class holds one test: the SDK starts once
 * in a process, with the application of its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudXGame {
    static final String MRAID = "CloudXMRAIDBridge";
    static final String VAST = "CloudXVASTBridge";
    static final String AD = "{\"ad_unit_id\":\"%s\",\"ad_format\":\"%s\",\"revenue\":\"%s\",\"network_placement\":\"%1$s\",\"network_name\":\"CloudX\"%s}";
    final Recorder mediator = new Recorder();
    final Recorder interstitials = new Recorder();
    final Recorder rewarded = new Recorder();
    private CloudXAdServer server;

    /** The ad server's config file. */
    String config() {
        return "examples/cloudx/config.json";
    }

    @Before
    public void startGame() throws Exception {
        server = CloudXAdServer.start(config());
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        CloudXMediator.setMediatorEventsListener(mediator.listener(IMediatorEventsListener.class));
        CloudXMediator.setInterstitialEventsListener(interstitials.listener(IInterstitialEventsListener.class));
        CloudXMediator.setRewardedEventsListener(rewarded.listener(IRewardedEventsListener.class));
        CloudXBridge.initCloudX("wof-cloudx-key", true);
        await(mediator, 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run, and real time pass for the SDK's own threads, until [recorder] has [count] calls. */
    static void await(Recorder recorder, int count) throws InterruptedException {
        await(() -> recorder.calls.size() >= count, 500);
    }

    /** Lets the main looper run, and real time pass for the SDK's own threads, 10 ms a step, until [done], at most [tries] steps. */
    static void await(BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            run(10);
        }
    }

    /** The full-screen ad that the SDK started, brought to the front as Android would. */
    static Activity front() throws ClassNotFoundException {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    /** A message of the ad's page to the SDK, as the page's own script would post it. */
    static void page(Activity ad, String bridge, String message) {
        assertTrue(HostWebView.post(ad.getWindow().getDecorView(), bridge, message));
        run(100);
    }

    /** After the loads: each of [loaded] was reported, and the unfilled unit's ([failed] for provider-c) with NO_FILL; then the calls are forgotten. */
    static void assertLoads(Recorder recorder, String failed, String... loaded) {
        for (String call : loaded) assertTrue(call, recorder.calls.contains(call));
        assertTrue(recorder.calls.stream().anyMatch(call -> call.startsWith(failed + "(") && call.contains("\"code_name\":\"NO_FILL\"") && call.endsWith("provider-c)")));
        recorder.calls.clear();
    }
}
