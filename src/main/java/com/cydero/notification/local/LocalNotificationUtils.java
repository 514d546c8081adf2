/*
 * Schedules and cancels local notifications with AlarmManager, using UnityPlayer.currentActivity
 * as the context. Every public method except checkStorageIntegrity, which takes its context as a
 * parameter, returns silently when there is no current activity. Each UUID string maps through
 * NotificationIdUtils.uuidToInternalId to an int that serves as both the PendingIntent request
 * code and the notification id. Scheduled UUIDs are recorded through NotificationIdUtils so alarms
 * can later be listed and cancelled. When an alarm fires, LocalNotificationReceiver turns the
 * intent extras into the notification.
 */
package com.cydero.notification.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.cydero.notification.NotificationUtils;
import com.cydero.notification.utils.NotificationIdUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Local Notification Utils class that handles all notification scheduling
 * operations.
 */
public class LocalNotificationUtils
{
    /**
     * PendingIntent matching compares action, component and request code but not extras, so
     * scheduling and cancelling must set this same action.
     */
    private static final String INTENT_ACTION = LocalNotificationReceiver.class.getCanonicalName();
    public static final String INTENT_CHANNEL_ID = "channelId";

    /**
     * Cancels the alarm for every recorded UUID and then clears the record; when nothing is
     * recorded neither step runs.
     */
    public static void clearPendingNotifications()
    {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        String[] allUuids = NotificationIdUtils.getAllScheduledNotificationIdFromPrefs(activity);
        if (allUuids.length > 0) {
            for (String uuid : allUuids) {
                int notificationId = NotificationIdUtils.uuidToInternalId(uuid);
                clearPendingNotification(activity, notificationId);
            }

            NotificationIdUtils.clearScheduledNotificationIdFromPrefs(activity);
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only local ones.
     */
    public static void clearDeliveredNotifications()
    {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(activity);

        manager.cancelAll();
    }

    /**
     * Uses the status of the UUID to pick the action. A scheduled one loses its alarm and its
     * record, a delivered one is removed with a null tag and the mapped int id, and any other
     * status does nothing. Errors are only logged.
     */
    public static void clearNotification(String notificationId)
    {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        int notificationIdInt = NotificationIdUtils.uuidToInternalId(notificationId);

        try {
            switch (NotificationUtils.getNotificationStatus(activity, notificationId)) {
                case SCHEDULED:
                    clearPendingNotification(activity, notificationIdInt);
                    NotificationIdUtils.removeScheduledNotificationIdFromPrefs(activity, notificationId);
                    break;
                case DELIVERED:
                    NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
                    manager.cancel(null, notificationIdInt);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]",
                  "Error clearing notification with id "
                      + notificationId
                      + "(" + notificationIdInt + ").", ex);
        }
    }

    /**
     * Rebuilds the PendingIntent with the same component, action and request code as
     * scheduleNotification so AlarmManager.cancel matches the alarm. Without FLAG_NO_CREATE,
     * getBroadcast creates the PendingIntent when none exists, so cancelling an id that was never
     * scheduled simply cancels nothing.
     */
    private static void clearPendingNotification(Context activity, int notificationId)
    {
        Intent intent = new Intent(activity, LocalNotificationReceiver.class);
        intent.setAction(INTENT_ACTION);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(
            activity,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (alarmIntent == null) {
            return;
        }
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent);
    }

    /**
     * Fire time is now plus firesInSeconds, so 3600 fires one hour later; zero or a negative value
     * gives a time in the past, which AlarmManager fires right away.
     */
    public static void scheduleNotification(String notificationId,
                                          String title,
                                          String text,
                                          int firesInSeconds,
                                          boolean isSP_LocalNotification,
                                          String channelId,
                                          String[] extrasKeys,
                                          String[] extrasValues)
    {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            calendar.add(Calendar.SECOND, firesInSeconds);

            // The same UUID always gives the same request code, so rescheduling it replaces the
            // earlier alarm, and FLAG_UPDATE_CURRENT swaps in the new extras.
            int notificationIntId = NotificationIdUtils.uuidToInternalId(notificationId);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            Intent notificationIntent = new Intent(activity, LocalNotificationReceiver.class);
            notificationIntent.putExtra("Title", title);
            notificationIntent.putExtra("Message", text);
            notificationIntent.putExtra("IsLocalNotif", isSP_LocalNotification);
            notificationIntent.putExtra("NotificationId", notificationId);
            if (!TextUtils.isEmpty(channelId))
                notificationIntent.putExtra(INTENT_CHANNEL_ID, channelId);

            // App extras are copied only when both arrays are non-null, non-empty and of equal
            // length; a pair with a null key or value is skipped. The prefix lets the receiver
            // tell them apart and strip it.
            if (extrasKeys != null && extrasKeys.length > 0
                && extrasValues != null && extrasValues.length == extrasKeys.length) {
                //Adds specified extras to intent
                for (int i = 0; i < extrasKeys.length; i++) {
                    if (extrasKeys[i] != null && extrasValues[i] != null)
                        notificationIntent.putExtra("APP_EXTRA:" + extrasKeys[i], extrasValues[i]);
                }
            }
            notificationIntent.setAction(INTENT_ACTION);
            PendingIntent pi = PendingIntent
                .getBroadcast(
                    activity,
                    notificationIntId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Since API 19, set() is inexact, so delivery may come somewhat later than the
            // requested time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            // The UUID is recorded only after the alarm is set; if an exception is thrown first,
            // nothing is recorded.
            NotificationIdUtils.addScheduledNotificationIdToPrefs(activity, notificationId);

        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]", "Error scheduling notification.", ex);
        }
    }

    // Remove IDs from prefs that are not valid UUIDs or are no longer scheduled
    public static void checkStorageIntegrity(Context activity)
    {
        // A UUID stays recorded only if it is valid and isInternalIdScheduled reports its mapped
        // int id as scheduled. An exception stops the loop, so later ids are left unchecked.
        try {
            String[] allUuids = NotificationIdUtils.getAllScheduledNotificationIdFromPrefs(activity);
            for (String uuid : allUuids) {
                if (!NotificationIdUtils.isValidUuid(uuid)
                    || !NotificationIdUtils.isInternalIdScheduled(
                    activity, NotificationIdUtils.uuidToInternalId(uuid))) {
                    NotificationIdUtils.removeScheduledNotificationIdFromPrefs(activity, uuid);
                }
            }
        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]",
                  "Error checking the integrity of ids in shared prefs.", ex);
        }
    }
}
