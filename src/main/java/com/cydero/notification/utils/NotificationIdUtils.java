package com.cydero.notification.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import com.cydero.notification.NotificationUtils;
import com.cydero.notification.local.LocalNotificationReceiver;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Notification ids: Unity names a notification by UUID, Android by int. The int is the UUID's hash,
 * and internalIdToUuid makes a UUID with that hash. The UUIDs of scheduled local notifications are
 * kept in preferences.
 */
public class NotificationIdUtils {
    private static final String SCHEDULED_IDS_KEY = "scheduled_notification_ids";

    /**
     * Throws IllegalArgumentException for text that is not a UUID.
     */
    public static int uuidToInternalId(String uuid) {
        return UUID.fromString(uuid).hashCode();
    }

    public static String internalIdToUuid(int internalId) {
        return new UUID(0L, internalId & 0xFFFFFFFFL).toString();
    }

    public static boolean isValidUuid(String uuid) {
        try {
            return uuid != null && UUID.fromString(uuid).toString().equals(uuid.toLowerCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Scheduled: kept in preferences, with its alarm's broadcast still held by the system.
     */
    public static boolean isInternalIdScheduled(Context context, int internalId) {
        boolean kept = false;
        for (String uuid : getAllScheduledNotificationIdFromPrefs(context)) {
            kept |= isValidUuid(uuid) && uuidToInternalId(uuid) == internalId;
        }
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.setAction(LocalNotificationReceiver.class.getCanonicalName());
        return kept && PendingIntent.getBroadcast(context, internalId, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    /**
     * Delivered: shown in the status bar now.
     */
    public static boolean isInternalIdDelivered(Context context, int internalId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == internalId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInternalIdOnUse(Context context, int internalId) {
        return isInternalIdScheduled(context, internalId) || isInternalIdDelivered(context, internalId);
    }

    public static String[] getAllScheduledNotificationIdFromPrefs(Context context) {
        return scheduledIds(context).toArray(new String[0]);
    }

    public static void addScheduledNotificationIdToPrefs(Context context, String uuid) {
        Set<String> ids = scheduledIds(context);
        ids.add(uuid);
        prefs(context).edit().putStringSet(SCHEDULED_IDS_KEY, ids).apply();
    }

    public static void removeScheduledNotificationIdFromPrefs(Context context, String uuid) {
        Set<String> ids = scheduledIds(context);
        ids.remove(uuid);
        prefs(context).edit().putStringSet(SCHEDULED_IDS_KEY, ids).apply();
    }

    public static void clearScheduledNotificationIdFromPrefs(Context context) {
        prefs(context).edit().remove(SCHEDULED_IDS_KEY).apply();
    }

    /** A copy: the set that preferences hand out must not be changed. */
    private static Set<String> scheduledIds(Context context) {
        return new HashSet<>(prefs(context).getStringSet(SCHEDULED_IDS_KEY, new HashSet<>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NotificationUtils.NOTIFICATIONS_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
