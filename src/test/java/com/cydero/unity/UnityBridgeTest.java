/*
 * Checks the native-to-C# bridge. Calls to CoreMessageBridge are queued while no
 * ICoreAndroidMessage is set, then flushed once one is set. The activity forwards deep links,
 * memory trims and permission results. Device properties and emulator checks are reported.
 * PendingEventManager holds events until the platform is ready. A dynamic proxy stands in for the
 * C# side and records each call.
 */
package com.cydero.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private final List<String> received = new ArrayList<>();
    /**
     * Records each call as the method name followed by its arguments, for example
     * "AndroidTrimMessage[15]", so whole sequences can be compared.
     */
    private final ICoreAndroidMessage csharp = (ICoreAndroidMessage) Proxy.newProxyInstance(
            ICoreAndroidMessage.class.getClassLoader(), new Class<?>[] {ICoreAndroidMessage.class},
            (proxy, method, args) -> {
                received.add(method.getName() + Arrays.toString(args));
                return null;
            });

    @Rule
    public final UnityMessages unity = new UnityMessages();

    @Before
    public void noInterfaceYet() {
        // The bridge's implementation is static. Clearing it keeps one test's proxy from receiving
        // another test's events.
        CoreMessageBridge.setInterfaceImplementation(null);
    }

    @Test
    public void coreEventsQueueUntilCSharpIsSetThenFlow() {
        CoreMessageBridge bridge = new CoreMessageBridge();
        bridge.handleNativeOpenUrl("wof://spin");
        bridge.androidTrimMessage(15);
        bridge.onPermissionDenied("p");
        bridge.androidMessage("Go", "Method", "text");
        assertTrue(received.isEmpty());
        // AndroidMessageBridge reports no implementation while the C# side is unset.
        assertFalse(AndroidMessageBridge.isInterfaceImplemented());

        CoreMessageBridge.setInterfaceImplementation(csharp);
        // After flushing, the androidMessage call comes first even though it was made last. The
        // other calls follow in the order they were made.
        bridge.sendPendingMessages();
        assertEquals(Arrays.asList("AndroidMessage[Go, Method, text]", "HandleNativeOpenUrl[wof://spin]",
                "AndroidTrimMessage[15]", "OnPermissionDenied[p]"), received);

        // Once an implementation is set, calls go through at once as the fifth recorded entry.
        bridge.onEmulatorCheckNative(true);
        assertEquals("OnEmulatorCheckNative[true]", received.get(4));
    }

    @Test
    public void theActivityHandsUrlsTrimsAndPermissionResultsToCSharp() {
        CoreMessageBridge.setInterfaceImplementation(csharp);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wof://daily"));
        // Launching with a VIEW intent makes the activity pass its URL to HandleNativeOpenUrl.
        WofUnityActivity activity = Robolectric.buildActivity(WofUnityActivity.class, link).setup().get();
        // TRIM_MEMORY_RUNNING_LOW has the value 10, which is forwarded unchanged.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Each result is reported separately. A grant is reported as granted. A denial with a
        // rationale to show is reported as a rationale case. Any other denial is reported as
        // plainly denied.
        activity.onRequestPermissionsResult(1,
                new String[] {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("HandleNativeOpenUrl[wof://daily]", "AndroidTrimMessage[10]",
                "OnPermissionGranted[android.permission.POST_NOTIFICATIONS]",
                "OnPermissionDeniedShowRationale[android.permission.CAMERA]",
                "OnPermissionDenied[android.permission.GET_ACCOUNTS]"), received);
    }

    @Test
    public void deviceInfoAndEmulatorCheck() throws Exception {
        WofUnityActivity activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6a7b");
        // The properties come as a flat key, value, key, value array. That makes 30 entries, or 15
        // pairs, and each value follows its key.
        List<String> properties = Arrays.asList(AndroidNativeInfo.getNativeProperties(activity));
        assertEquals(30, properties.size());
        assertEquals("deviceCarrier", properties.get(0));
        String adId = properties.get(properties.indexOf("adId") + 1);
        // 36 characters is the length of a UUID in its string form. The same id is returned by
        // UnitySupport.
        assertEquals(36, adId.length());
        assertEquals(adId, UnitySupport.getAdvertisingIdInfo().getGoogleAdvertisingId());
        assertEquals("true", properties.get(properties.indexOf("adTrackingEnabled") + 1));
        assertTrue(AndroidNativeInfo.getPushEnabled(activity));

        assertFalse(AndroidNativeInfo.checkIsEmulator(activity));
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/12228598:user/release-keys");
        assertTrue(EmulatorDetector.isEmulator(activity));
        // EmulatorDetector now reports an emulator, but checkIsEmulator still returns its first
        // answer for this activity.
        assertFalse("cached for the same activity", AndroidNativeInfo.checkIsEmulator(activity));

        CoreMessageBridge.setInterfaceImplementation(csharp);
        EmulatorDetectorRunner.checkEmulatorInBackground();
        // The check runs on another thread. The loop polls for up to 100 × 20 ms, which is two
        // seconds.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("OnEmulatorCheckNative[true]"), received);
    }

    @Test
    public void pendingEventsWaitForThePlatform() {
        try {
            UnitySupport.setCyderoPlatformReady(false);
            PendingEventManager.addEventsForUnity("HandleNativeSomething", "payload");
            // Adding the same event twice produces only one message once the platform is ready.
            PendingEventManager.addEventsForUnity("HandleNativeSomething", "payload");
            assertEquals("", unity.toString());
            UnitySupport.setCyderoPlatformReady(true);
            assertEquals("UnitySendMessage CyderoPlatform HandleNativeSomething \"payload\"\n", unity.toString());
            // While the platform is ready, the three-argument form prints at once, addressed to
            // the named object and method.
            PendingEventManager.addEventsForUnity("Other", "M", "now");
            assertTrue(unity.toString().endsWith("UnitySendMessage Other M \"now\"\n"));
        } finally {
            // Resets readiness even if an assertion fails, so later tests start with the platform
            // not ready.
            UnitySupport.setCyderoPlatformReady(false);
        }
    }
}
