/*
 * Checks the glue between the ads code and the Unity activity. PlatformHelperBridge adds the ads
 * fragment and reads the display size, and the fragment passes pause and resume on to subscribed
 * trackers. ReflectionUtils answers neutral values when a class or method is absent, and Fyber
 * consent calls reach the SDK. The UnityMessages rule captures console output, so tests can assert
 * on what the SDKs logged.
 */
package com.cydero.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;

import com.cydero.WofUnityActivity;
import com.cydero.ads.networks.fyber.FyberGDPRWrapper;
import com.cydero.ads.utils.AdsFragment;
import com.cydero.ads.utils.DisplayUtils;
import com.cydero.ads.utils.IAdsActivityTracker;
import com.cydero.ads.utils.ReflectionUtils;
import com.cydero.host.UnityMessages;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsPlatformTest {
    @Rule
    public final UnityMessages console = new UnityMessages();

    @Test
    public void adsFragmentTellsTrackersOfPauseAndResume() {
        ActivityController<WofUnityActivity> controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        // The fragment appears only after the main looper is idled, so the lookup by tag comes
        // after idle().
        PlatformHelperBridge.createAdsFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SolrolorAdsFragment"));
        List<String> seen = new ArrayList<>();
        // Subscribed only once the fragment exists; a full pause, stop, restart, resume cycle must
        // yield exactly one pause and one resume, with nothing extra for stop or restart.
        AdsFragment.subscribeActivityTracker(new IAdsActivityTracker() {
            @Override
            public void onPause() {
                seen.add("pause");
            }

            @Override
            public void onResume() {
                seen.add("resume");
            }
        });

        controller.pause().stop().restart().resume();
        assertEquals(List.of("pause", "resume"), seen);
    }

    @Test
    public void displaySizeIsTheActivitysOrMinusOneWithoutIt() {
        // Clearing currentActivity leaves the bridge without an activity to measure.
        UnityPlayer.currentActivity = null;
        // DisplayUtils throws without an activity: the bridge answers its "absent" value.
        assertEquals(-1, PlatformHelperBridge.getDisplayWidth());

        // Building a new activity makes it current again, and the bridge must then report that
        // activity's display metrics in pixels.
        WofUnityActivity activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, PlatformHelperBridge.getDisplayWidth());
        assertEquals(metrics.heightPixels, PlatformHelperBridge.getDisplayHeight());
    }

    @Test
    public void anAbsentClassOrMethodDoesNothing() {
        // Must return without throwing, even though the PrivacyUtils class cannot be found.
        PlatformHelperBridge.setGDPRString();
        assertNull(ReflectionUtils.getClassForName("com.cydero.ads.utils.PrivacyUtils"));
        Class<?>[] none = {};
        // Invoking on the null class returns null; a method that does not exist yields -1 when an
        // int is expected and false when a boolean is expected.
        assertNull(ReflectionUtils.invokeStaticMethod(ReflectionUtils.getClassForName("com.cydero.ads.utils.PrivacyUtils"), "setGDPRString", none, none));
        assertEquals(-1, ReflectionUtils.invokeStaticMethodReturnInt(DisplayUtils.class, "getDisplayDepth", none, none));
        assertFalse(ReflectionUtils.invokeStaticMethodReturnBoolean(DisplayUtils.class, "isDeviceFoldable", none, none));
    }

    @Test
    public void fyberConsentReachesTheSdk() {
        FyberGDPRWrapper.setConsent(true);
        FyberGDPRWrapper.setConsent(false);
        // Both consent values must appear in the console in call order, which shows that each call
        // was passed on.
        assertTrue(console.toString().contains("gdpr consent=true\n[Fyber stand-in] gdpr consent=false"));
    }
}
