/*
 * Starts the CloudX SDK twice through CloudXBridge against a CloudXAdServer built from the example
 * config. The first init uses a key the server refuses: it reports OnInitializationFailure and
 * logs the server's 401. A second init in the same run, using the config's app key, then succeeds.
 */
package com.cydero.ads.cloudx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Recorder;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.networks.cloudx.CloudXMediator;
import com.solrolor.sdk.ads.cloudx.CloudXBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import adserver.CloudXAdServer;

/** The CloudX SDK's start through CloudXBridge (its own process: the SDK starts once in one). */
@RunWith(RobolectricTestRunner.class)
public class CloudXInitTest {
    @Test
    public void initFailsWithAKeyTheAdServerDoesNotTakeThenSucceedsWithTheAppKey() throws Exception {
        CloudXAdServer server = CloudXAdServer.start("examples/cloudx/config.json");
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        Recorder mediator = new Recorder();
        CloudXMediator.setMediatorEventsListener(mediator.listener(IMediatorEventsListener.class));

        CloudXBridge.initCloudX("another-key", true);
        // CloudXGame.await polls up to 500 steps of 10 ms each, about 5 s of real time, running
        // the main looper between steps.
        CloudXGame.await(mediator, 1);
        assertEquals(List.of("OnInitializationFailure()"), mediator.calls);
        // The SDK's error reaches the log: the ad server refused the key.
        assertTrue(ShadowLog.getLogsForTag("CloudXMediator").get(0).msg.contains("401"));

        CloudXBridge.initCloudX("wof-cloudx-key", true);
        // The count is 2 because the failure stays recorded. last() is therefore the second init's
        // result.
        CloudXGame.await(mediator, 2);
        assertEquals("OnInitializationSucceeded()", mediator.last());
        // The server is stopped by hand because this class does not extend CloudXGame, whose
        // @After would otherwise stop it.
        server.stop();
    }
}
