/*
 * Checks how remote pushes reach Unity. It covers registering and deleting the GCM token, GCM
 * messages that are held until Unity is ready and become notifications in the background, and ADM
 * messages that arrive through a broadcast receiver under a wake lock and are handled by an intent
 * service. Each test starts with a resumed activity and ends with the platform marked not ready
 * and the activity backgrounded.
 */
package com.cydero.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.cydero.WofUnityActivity;
import com.cydero.host.UnityMessages;
import com.google.android.gms.iid.InstanceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;


@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Push body as JSON. AndroidTitle and AndroidText become the title and text of the posted
     * notification.
     */
    private static final String MESSAGE = "{\"AndroidTitle\":\"Daily spin\",\"AndroidText\":\"Your free spin is ready\"}";
    @Rule
    public final UnityMessages unity = new UnityMessages();
    private ActivityController<WofUnityActivity> controller;
    private Application app;
    private boolean inBackground;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    /** UnityActivityManager lives as long as the process: each test's activity leaves the foreground. */
    @After
    public void stop() {
        // Resets the ready flag so that one test's readiness does not let the next test's messages
        // through.
        UnitySupport.setCyderoPlatformReady(false);
        if (!inBackground) {
            background();
        }
    }

    private void background() {
        controller.pause().stop();
        inBackground = true;
    }

    /**
     * Asserts there is exactly one active notification before returning it, so a missing or
     * duplicate post fails here.
     */
    private Notification onlyNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, manager.getActiveNotifications().length);
        return manager.getActiveNotifications()[0].getNotification();
    }

    @Test
    public void tokenReachesUnityAndCanBeDeleted() throws Exception {
        // Running the registration service prints the token for Unity and keeps it. Asking
        // InstanceID for the sender id's token returns the same value.
        Robolectric.buildIntentService(UnityGcmRegistrationIntentService.class, new Intent()).create().handleIntent();
        String token = InstanceID.getInstance(app).getToken(app.getString(com.cydero.wheeloffortune.R.string.gcm_defaultSenderId), "GCM");
        assertEquals("UnitySendMessage CyderoPlatform HandleNativePushTokenReceived \"" + token + "\"\n", unity.toString());
        assertEquals(token, UnityGcmRegistrationIntentService.getGcmToken());

        // The deleteToken extra makes the service drop the token, so a later token request returns
        // a different one.
        Robolectric.buildIntentService(UnityGcmRegistrationIntentService.class, new Intent().putExtra("deleteToken", true)).create().handleIntent();
        assertNotEquals(token, InstanceID.getInstance(app).getToken("000000000000", "GCM"));
    }

    @Test
    public void gcmMessageReachesUnityOnceReadyAndInTheBackgroundIsANotification() {
        Bundle data = new Bundle();
        data.putString("Message", MESSAGE);
        // Unity is not yet ready, so the message is held: nothing is printed, and nothing is
        // posted while the app is in the foreground.
        Robolectric.buildService(UnityGcmListenerService.class).create().get().onMessageReceived("000000000000", data);
        assertEquals("", unity.toString());
        assertEquals(0, app.getSystemService(NotificationManager.class).getActiveNotifications().length);

        // Marking Unity ready delivers the held message with notification_type remote, and also
        // starts the registration service.
        UnityGcmListenerService.setUnityReady();
        assertTrue(unity.toString().startsWith("UnitySendMessage CyderoPlatform HandleNativeNotificationReceived"));
        assertTrue(unity.toString().contains("\"notification_type\":\"remote\""));
        assertEquals(UnityGcmRegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        background();
        // In the background the same message is posted as a notification. It is also stored under
        // the key cached in the stacking_notifications preferences.
        Robolectric.buildService(UnityGcmListenerService.class).create().get().onMessageReceived("000000000000", data);
        Notification shown = onlyNotification();
        assertEquals("Daily spin", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your free spin is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(app.getSharedPreferences("stacking_notifications", 0).getString("cached", "").contains("Daily spin"));
    }

    @Test
    public void admMessageReachesUnityAndReleasesItsWakeLock() {
        background();
        // The receiver takes a wake lock and hands the intent to UnityAdmMessageHandler as a
        // started service. The test then runs that service itself.
        new UnityAdmBroadcastReceiver().onReceive(app, new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("Message", MESSAGE));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(UnityAdmMessageHandler.class, started).create().handleIntent();

        // The handler releases the wake lock once it is done. Because Unity is not ready, only the
        // notification appears.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("", unity.toString());
        assertEquals("Daily spin", onlyNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Marking the ADM handler ready delivers the stored payload to Unity as
        // HandleNativeRemoteNotificationData.
        UnityAdmMessageHandler.setUnityReady();
        assertTrue(unity.toString().startsWith("UnitySendMessage CyderoPlatform HandleNativeRemoteNotificationData"));
        assertTrue(unity.toString().contains("Your free spin is ready"));
    }
}
