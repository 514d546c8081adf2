package com.cydero.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydero.WofUnityActivity;
import com.cydero.ads.Recorder;
import com.cydero.ads.listeners.IMediatorEventsListener;
import com.cydero.ads.networks.max.MaxMediator;
import com.cydero.host.UnityMessages;
import com.solrolor.sdk.ads.max.MaxBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MaxBridgeTest {
    @Rule
    public final UnityMessages console = new UnityMessages();
    private final Recorder recorder = new Recorder();

    @Before
    public void startGame() {
        Robolectric.buildActivity(WofUnityActivity.class).setup();
        MaxMediator.setMediatorEventsListener(recorder.listener(IMediatorEventsListener.class));
    }

    /** initMax as the C# side calls it, with the ad units it declares and the per-unit rules. */
    static void initMax(String adUnitsJson, String autoRetryDisabledJson, String subscribersJson) {
        MaxBridge.initMax("user-1", false, adUnitsJson, "['3:1,0']", "sdk-key", "{}", "floor_cpm",
                autoRetryDisabledJson, subscribersJson);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void initSucceedsWithAKeyThenRevokesGdprConsentByDefault() {
        MaxBridge.initMax("user-1", false, "[]", "[]", "", "{}", "", "{}", "{}");
        assertEquals(List.of("OnInitializationFailure()"), recorder.calls);

        initMax("[int-1]", "{}", "{}");
        assertEquals("OnInitializationSucceeded()", recorder.last());
        assertEquals(Locale.getDefault().getCountry(), MaxBridge.getCountry());
        assertEquals("NO", MaxBridge.getGdprConsentStatusMax());
        MaxBridge.grantGdprConsentMax();
        assertEquals("YES", MaxBridge.getGdprConsentStatusMax());
        MaxBridge.revokeGdprConsentMax();
        assertEquals("NO", MaxBridge.getGdprConsentStatusMax());

        MaxBridge.setDataSharingConsentStatusMax(false);
        MaxBridge.setUserInfoMax("user-2");
        assertTrue(console.toString().contains("[MAX stand-in] do not sell=true\n[MAX stand-in] user=user-2\n"));
        MaxBridge.showMaxMediationDebugger();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
