/*
 * Checks, under Robolectric, the device-facing helpers that WofUnityActivity and related classes
 * offer the game: haptics, notification and app settings intents, launch time and memory figures,
 * back-gesture and cutout state, and sharing through MmsSender. Each test starts from a freshly
 * set-up activity built in start(). The static helpers are expected to act on that activity, so
 * each result is read back from Robolectric shadows of the activity's system services and of the
 * intents it started.
 */
package com.cydero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;

import com.cydero.unity.CutoutManager;
import com.cydero.vibration.WofVibrationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private WofUnityActivity activity;

    /**
     * Runs before each test, so every test gets its own activity driven through create, start and
     * resume by setup().
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(WofUnityActivity.class).setup().get();
    }

    /**
     * Looks the default vibrator up through VibratorManager on each call; the test relies on this
     * being the same shadow the static vibration helpers act on.
     */
    private Vibrator vibrator() {
        return activity.getSystemService(VibratorManager.class).getDefaultVibrator();
    }

    @Test
    public void hapticsPlayOnlyWhereSupported() {
        // The shadow vibrator starts out with no vibrator, so support is reported as false and an
        // impact request must not start a vibration.
        assertFalse(WofUnityActivity.isVibrationSupported());
        WofUnityActivity.playImpactVibration(2);
        assertFalse(shadowOf(vibrator()).isVibrating());

        // From here the helpers are expected to play, and getMilliseconds reports the duration of
        // the last vibration that was started.
        shadowOf(vibrator()).setHasVibrator(true);
        shadowOf(vibrator()).setHasAmplitudeControl(true);
        assertTrue(WofUnityActivity.isVibrationSupported());
        assertTrue(WofUnityActivity.hasAmplitudeControl());
        WofUnityActivity.playImpactVibration(1);
        // Impact type 1 gives a 25 ms effect; below, notification type 2 gives 380 ms and
        // selection gives 20 ms, each overwriting the last recorded duration.
        assertEquals(25, shadowOf(vibrator()).getMilliseconds());

        WofUnityActivity.playNotificationVibration(2);
        assertEquals(380, shadowOf(vibrator()).getMilliseconds());
        WofUnityActivity.playSelectionVibration();
        assertEquals(20, shadowOf(vibrator()).getMilliseconds());

        // Unknown types play nothing, rather than throwing.
        WofUnityActivity.playImpactVibration(7);
        WofUnityActivity.playNotificationVibration(7);
        // Calls the manager directly with -1, so a negative type is covered as well as the
        // too-large 7.
        new WofVibrationManager(activity).playImpactVibration(-1);
        // Still 20 because none of the three out-of-range calls started a vibration, which leaves
        // the selection effect as the last one recorded.
        assertEquals(20, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    public void notificationSettingsFollowTheSystem() {
        // The shadow NotificationManager reports notifications as enabled by default; turning them
        // off there must flip the helper's answer.
        assertTrue(WofUnityActivity.areNotificationsEnabled());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(WofUnityActivity.areNotificationsEnabled());

        // No activity resolves the app notification settings intent yet, so the check is false;
        // openAppNotificationSettings still starts the intent, which is captured next.
        assertFalse(WofUnityActivity.canOpenAppNotificationSettings());
        WofUnityActivity.openAppNotificationSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Registers a resolver for exactly the intent just captured, so the same check now finds a
        // handler and returns true.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.android.settings";
            activityInfo.name = "AppNotificationSettings";
        }});
        assertTrue(WofUnityActivity.canOpenAppNotificationSettings());

        // App details settings are opened by action string together with a package: URI that names
        // this app.
        WofUnityActivity.openAppSettings();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), details.getData());
    }

    @Test
    public void activityInfoForUnity() {
        // Robolectric's main looper clock only moves when told to, so idling it for two seconds
        // adds exactly 2000 ms to the time since launch.
        long before = activity.getTimeSinceLaunch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before + 2000, activity.getTimeSinceLaunch());

        Runtime runtime = Runtime.getRuntime();
        // Before any MemoryInfo is set, the figure must be positive and no larger than the JVM's
        // maximum heap; once the shadow ActivityManager reports availMem, that exact value is
        // returned.
        long available = activity.getAvailableMemory();
        assertTrue(available > 0 && available <= runtime.maxMemory());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123_456_789L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(123_456_789L, activity.getAvailableMemory());
        // Used memory must be a whole multiple of 1024 and lie within the current heap size.
        long used = activity.getUsedMemory();
        assertEquals(0, used % 1024);
        assertTrue(used > 0 && used <= runtime.totalMemory());

        // Predictive back is reported as supported on the test SDK but only counts as enabled once
        // the secure setting navigation_mode is set to 2.
        assertTrue(activity.isPredictiveBackGestureSupported());
        assertFalse(activity.isPredictiveBackGestureEnabled());
        Settings.Secure.putInt(activity.getContentResolver(), "navigation_mode", 2);
        assertTrue(activity.isPredictiveBackGestureEnabled());

        // No display cutout: no safe area, and the cutout insets stay 0.
        assertNull(activity.getSafeArea());
        // Init runs with no cutout present; the four static insets are then checked together in a
        // single assertion.
        CutoutManager.Init();
        assertEquals(0, CutoutManager.topSafeInset + CutoutManager.bottomSafeInset + CutoutManager.leftSafeInset + CutoutManager.rightSafeInset);
    }

    @Test
    public void sharingAttachesTheImageThroughTheFileProvider() throws Exception {
        // Three arbitrary bytes; the test only checks that they land unchanged in
        // attachments/wheel.png under the app's files directory.
        byte[] png = {1, 2, 3};
        MmsSender.SendMMS("wheel.png", png, "Subject", "Look ", "https://example.com/app", false);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15617, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("image/png", sent.intent.getType());
        assertEquals("Look https://example.com/app", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is handed over as a content URI under the app's FileProvider authority
        // and its attachments path, not as a file URI.
        assertEquals("content://com.cydero.wheeloffortune.fileprovider/attachments/wheel.png", uri.toString());
        assertArrayEquals(png, Files.readAllBytes(new File(activity.getFilesDir(), "attachments/wheel.png").toPath()));

        // With no image and the last flag true, the util variant is expected to wrap a text/plain
        // send intent in a chooser.
        com.cydero.util.MmsSender.SendMMS(activity, null, null, "Subject", "Text only", "", true);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, sent.intent.getAction());
        Intent inner = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", inner.getType());

        // The application context is not an Activity, so the util SendMMS must reject it with
        // IllegalArgumentException; reaching the AssertionError means it did not throw.
        Context notAnActivity = activity.getApplicationContext();
        try {
            com.cydero.util.MmsSender.SendMMS(notAnActivity, null, null, "s", "b", "", false);
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }
}
