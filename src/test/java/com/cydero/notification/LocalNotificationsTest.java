/*
 * Checks the local-notification path end to end inside Robolectric: a notification is scheduled as
 * an RTC_WAKEUP alarm, the shadow AlarmManager fires it, and the test then reads what was printed
 * for Unity, what NotificationManager posted and what NotificationIdUtils keeps in preferences.
 * Whether the activity is in the foreground or the background decides what happens on firing. In
 * the foreground only Unity is told. In the background a notification is also posted. Each test
 * starts with a resumed activity and with the platform marked ready, so Unity messages are printed
 * at once instead of being held back.
 */
package com.cydero.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;
import com.cydero.notification.channels.CyderoNotificationChannel;
import com.cydero.notification.channels.NotificationChannelsUtils;
import com.cydero.notification.local.LocalNotificationUtils;
import com.cydero.notification.utils.NotificationIdUtils;
import com.cydero.unity.UnitySupport;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    /**
     * Two fixed UUID-form ids. NotificationIdUtils.uuidToInternalId maps each one to the int id
     * that the posted notification carries.
     */
    private static final String SPIN = "6f1c2d3e-4a5b-4c6d-8e7f-9a0b1c2d3e4f";
    private static final String PUZZLE = "0a1b2c3d-4e5f-4a6b-8c7d-8e9f0a1b2c3d";

    /**
     * Captures standard output, which is where the messages sent to Unity are printed during the
     * test.
     */
    @Rule
    public final UnityMessages unity = new UnityMessages();
    private ActivityController<WofUnityActivity> controller;
    private WofUnityActivity activity;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so each test begins in the
        // foreground.
        controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        activity = controller.get();
        alarms = activity.getSystemService(AlarmManager.class);
        notifications = activity.getSystemService(NotificationManager.class);
        // Without this, messages for Unity would be queued instead of printed, as
        // pendingEventsWaitForThePlatform in UnityBridgeTest shows.
        UnitySupport.setCyderoPlatformReady(true);
    }

    /** UnityActivityManager lives as long as the process: each test's activity leaves the foreground. */
    @After
    public void stop() {
        // A test that has already called background() must not pause and stop the same controller
        // a second time.
        if (!inBackground) {
            background();
        }
    }

    /**
     * JUnit creates a new instance for each test method, so this flag starts out false in every
     * test.
     */
    private boolean inBackground;

    private void background() {
        controller.pause().stop();
        inBackground = true;
    }

    private void schedule(String id, String channel) {
        // The notification fires 60 seconds from now, and the test reads the trigger time to
        // confirm this. The two arrays pair keys with values, which puts "reward":"spin" into the
        // payload that Unity receives.
        LocalNotificationUtils.scheduleNotification(id, "Free spin", "Your daily spin is ready", 60, true, channel,
                new String[] {"reward"}, new String[] {"spin"});
    }

    private void fireAll() {
        // Fires every pending alarm, not just the next one, so tests that schedule several
        // notifications see all of them delivered.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            shadowOf(alarms).fireAlarm(alarm);
        }
        // Receivers can post their work to the main thread. Idling the looper runs that work
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledNotificationFiresOnItsChannelAndReachesUnity() {
        schedule(SPIN, "cydero_rewards");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The window allows for time that passes before the alarm is read, and for integer
        // division rounding down. For example, a trigger 58,800 ms away gives 58.
        long inSeconds = (alarm.triggerAtTime - System.currentTimeMillis()) / 1000;
        assertTrue(inSeconds >= 58 && inSeconds <= 60);
        assertEquals(NotificationUtils.NotificationStatus.SCHEDULED, NotificationUtils.getNotificationStatus(activity, SPIN));

        // The activity must leave the foreground before firing, or no notification would be
        // posted, as inTheForegroundOnlyUnityIsTold shows.
        background();
        fireAll();

        String sent = unity.toString();
        assertTrue(sent, sent.startsWith("UnitySendMessage NotificationNativeBridge HandleNativeLocalNotificationReceived"));
        assertTrue(sent.contains("\"reward\":\"spin\"") && sent.contains("\"notification_type\":\"local\""));
        // The posted notification is looked up by the internal int id derived from the UUID, not
        // by the UUID string.
        Notification shown = shadowOf(notifications).getNotification(NotificationIdUtils.uuidToInternalId(SPIN));
        assertEquals("cydero_rewards", shown.getChannelId());
        assertEquals("Free spin", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationUtils.NotificationStatus.DELIVERED, NotificationUtils.getNotificationStatus(activity, SPIN));
        // Once the notification is delivered, its id no longer appears in the scheduled ids kept
        // in preferences.
        assertEquals(0, NotificationIdUtils.getAllScheduledNotificationIdFromPrefs(activity).length);

        // The content intent opens the launch activity. Its payload marks the launch as coming
        // from a notification, and the IsLocalNotif extra tells it apart from a push.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.cydero.WofLaunchActivity", tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("payload").contains("\"SPLaunchedFromNotification\":true"));
        assertTrue(tap.getBooleanExtra("IsLocalNotif", false));
    }

    @Test
    public void inTheForegroundOnlyUnityIsTold() {
        // An empty channel id is enough here, because in the foreground nothing is posted.
        schedule(SPIN, "");
        fireAll();
        assertTrue(unity.toString().contains("HandleNativeLocalNotificationReceived"));
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void clearingPendingAndDeliveredNotifications() {
        schedule(SPIN, "");
        schedule(PUZZLE, "");
        // Clearing one id removes its alarm and its stored id, and leaves the other notification
        // scheduled. Its status then reads UNKNOWN rather than SCHEDULED.
        LocalNotificationUtils.clearNotification(PUZZLE);
        List<ShadowAlarmManager.ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        assertArrayEquals(new String[] {SPIN}, NotificationIdUtils.getAllScheduledNotificationIdFromPrefs(activity));
        assertEquals(NotificationUtils.NotificationStatus.UNKNOWN, NotificationUtils.getNotificationStatus(activity, PUZZLE));

        // Clearing pending notifications removes every remaining alarm and empties the stored id
        // list.
        LocalNotificationUtils.clearPendingNotifications();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, NotificationIdUtils.getAllScheduledNotificationIdFromPrefs(activity).length);

        schedule(SPIN, "");
        background();
        fireAll();
        assertEquals(1, notifications.getActiveNotifications().length);
        LocalNotificationUtils.clearDeliveredNotifications();
        assertEquals(0, notifications.getActiveNotifications().length);

        // Neither id has an alarm behind it, and the first is not UUID-shaped. After
        // checkStorageIntegrity, neither id is left in preferences.
        NotificationIdUtils.addScheduledNotificationIdToPrefs(activity, "not-a-uuid");
        NotificationIdUtils.addScheduledNotificationIdToPrefs(activity, "22222222-3333-4444-8555-666666666666");
        LocalNotificationUtils.checkStorageIntegrity(activity);
        assertEquals(0, NotificationIdUtils.getAllScheduledNotificationIdFromPrefs(activity).length);
    }

    @Test
    public void aDisabledChannelDropsTheNotification() {
        // The channel is deleted and created again with IMPORTANCE_NONE, which gives a disabled
        // channel of that id.
        notifications.deleteNotificationChannel("cydero_rewards");
        notifications.createNotificationChannel(new NotificationChannel("cydero_rewards", "Rewards", NotificationManager.IMPORTANCE_NONE));
        schedule(SPIN, "cydero_rewards");
        background();
        fireAll();
        // A notification on a disabled channel is dropped before anything is printed for Unity or
        // posted.
        assertEquals("", unity.toString());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void aChannelsGroupIsNamedWithTheLocalizedName() {
        // The channel is parsed from JSON the same way a channel definition would be. Its name
        // field holds a string-resource key, and the key is resolved to the localized app name
        // when the group is named.
        CyderoNotificationChannel channel = new Gson().fromJson(
                "{\"id\": \"cydero_club\", \"name\": \"app_name\", \"groupId\": \"club\"}", CyderoNotificationChannel.class);
        NotificationChannelsUtils.createNotificationChannel(activity, channel, NotificationManagerCompat.from(activity));
        assertEquals("Wheel of Fortune", notifications.getNotificationChannelGroup("club").getName().toString());
    }

    @Test
    public void permissionState() {
        // Robolectric grants no permissions by default, so the check reads false until
        // POST_NOTIFICATIONS is granted on the application.
        assertFalse(NotificationUtils.isPushNotificationPermissionGranted(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(NotificationUtils.isPushNotificationPermissionGranted(activity));

        assertFalse(NotificationUtils.wasNotificationPermissionRequested());
        NotificationUtils.setWasNotificationPermissionRequested();
        assertTrue(NotificationUtils.wasNotificationPermissionRequested());

        // The rationale check returns 0 for no and 1 for yes when given an activity. A plain
        // application context gives -1, since only an activity can be asked.
        assertEquals(0, NotificationUtils.shouldShowRequestPermissionRationale(activity));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        assertEquals(1, NotificationUtils.shouldShowRequestPermissionRationale(activity));
        assertEquals(-1, NotificationUtils.shouldShowRequestPermissionRationale(activity.getApplicationContext()));
    }
}
