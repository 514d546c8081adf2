/*
 * Builds and posts Android notifications and answers notification permission and status queries.
 * The createNotification overloads fold explicit title, body and image settings into a PayloadData
 * parsed from the payload string. The five-argument overload then assigns an id if none was given,
 * applies the local-notification rules, picks the rich (custom layout) or plain builder, and posts
 * the result under an integer id derived from the UUID. Both builders share getIntent for the tap
 * action and the icon and sound helpers, whose resource ids are looked up once and cached in
 * static fields. The permission-flag methods read and write a private SharedPreferences file
 * through CyderoUnityActivity.getInstance(), and wrap converts arbitrary Java values into
 * JSON-compatible ones.
 */
package com.cydero.notification;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cydero.notification.channels.NotificationChannelsUtils;
import com.cydero.notification.models.PayloadData;
import com.cydero.notification.utils.NotificationBitmapUtils;
import com.cydero.notification.utils.NotificationIdUtils;
import com.cydero.notification.utils.PayloadDataReader;
import com.cydero.notification.utils.RichPushNotificationUtils;
import com.cydero.unity.CyderoUnityActivity;
import com.cydero.unity.UnityActivityManager;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationUtils {

    public static final String NOTIFICATIONS_PREFS_NAME = "notification_prefs";
    /**
     * Only the presence of this key is checked by wasNotificationPermissionRequested; the stored
     * value 1 is never read back.
     */
    public static final String PLAYER_PREFS_WAS_PERMISSION_REQUESTED = "was_notification_permission_requested";
    /**
     * Boolean extra that getIntent puts on the tap intent only for local notifications.
     */
    public static final String INTENT_LOCAL_NOTIF_KEY = "IsLocalNotif";
    public static final String INTENT_NOTIFICATION_ID_KEY = "NotificationId";
    public static final String INTENT_TITLE_KEY = "Title";
    public static final String INTENT_MESSAGE_KEY = "Message";
    public static final String INTENT_EXTRA_DATA_PREFIX = "APP_EXTRA:";
    public static final String LARGE_ICON_URL_KEY = "LargeIconUrl";

    /**
     * Cached result of the lookup for the "notifications_icon" drawable: null means not looked up
     * yet, and 0 means it was missing; a cached 0 stays for the life of the process.
     */
    private static Integer cyderoNotificationIconResId;
    /**
     * Cached result of the lookup for the "cydero_notification" raw resource, with the same
     * null-versus-0 meaning as the icon cache.
     */
    private static Integer cyderoNotificationSoundResId;

    /**
     * Result of getNotificationStatus; UNKNOWN is also returned when the app cannot receive
     * notifications at all.
     */
    public enum NotificationStatus {
        UNKNOWN,
        SCHEDULED,
        DELIVERED
    }

    /**
     * On API 26+ both the app-level switch and the channel chosen for additionalData must be
     * enabled; below that only the app-level switch counts. Any exception is logged and yields
     * false. getNotificationStatus passes null for additionalData.
     */
    public static boolean canReceiveNotification(Context context, JSONObject additionalData) {
        try {
            NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = NotificationChannelsUtils.getChannelId(notificationHelper, additionalData);
                return notificationHelper.areNotificationsEnabled() &&
                        NotificationChannelsUtils.isChannelEnabled(notificationHelper, channelId);
            }

            return notificationHelper.areNotificationsEnabled();

        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]", "Error determining if the notification channel is enabled", ex);
        }

        return false;
    }

    /**
     * On API 33+ this checks the runtime POST_NOTIFICATIONS grant; older versions have no such
     * runtime permission, so the app-wide enabled switch is used instead. Errors yield false.
     */
    public static boolean isPushNotificationPermissionGranted(Context context) {

        try {
            if (Build.VERSION.SDK_INT >= 33) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            }

        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]", "Error determining if push notifications are enabled", ex);
        }

        return false;
    }

    public static boolean wasNotificationPermissionRequested() {
        SharedPreferences preferences = CyderoUnityActivity.getInstance()
                .getSharedPreferences(NOTIFICATIONS_PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.contains(PLAYER_PREFS_WAS_PERMISSION_REQUESTED);
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so a
     * following wasNotificationPermissionRequested already sees the key.
     */
    public static void setWasNotificationPermissionRequested() {
        SharedPreferences preferences = CyderoUnityActivity.getInstance()
                .getSharedPreferences(NOTIFICATIONS_PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(PLAYER_PREFS_WAS_PERMISSION_REQUESTED, 1).apply();
    }

    /**
     * Returns a tri-state int: 1 means show the rationale, 0 means don't, and -1 means below API
     * 33 or an error. For example, a context that is not an Activity throws ClassCastException,
     * which is caught and gives -1.
     */
    public static int shouldShowRequestPermissionRationale(Context context) {

        try {
            if (Build.VERSION.SDK_INT >= 33) {
                return ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,
                        Manifest.permission.POST_NOTIFICATIONS) ? 1 : 0;
            } else {
                return -1;
            }

        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]", "Error determining if should show rationale", ex);
        }

        return -1;
    }

    /**
     * Scheduled is checked before delivered, so an id recorded in both reports SCHEDULED. When
     * notifications cannot be received, the id is never looked at.
     */
    public static NotificationStatus getNotificationStatus(Context context, String notificationId) {

        if (canReceiveNotification(context, null)) {

            int internalId = NotificationIdUtils.uuidToInternalId(notificationId);

            if (NotificationIdUtils.isInternalIdScheduled(context, internalId)) {
                return NotificationStatus.SCHEDULED;
            }

            if (NotificationIdUtils.isInternalIdDelivered(context, internalId)) {
                return NotificationStatus.DELIVERED;
            }
        }

        return NotificationStatus.UNKNOWN;
    }

    /**
     * Passes no big picture URL, so when useBigPicture is true setNotificationBigPicture falls
     * back to largeIconUrl.
     */
    public static void createNotification(Context context, String notificationId, String title, String message, String payload, boolean isLocalNotification, String largeIconUrl, boolean useBigPicture) {
        createNotification(context, notificationId, title, message, payload, isLocalNotification, largeIconUrl, null, useBigPicture);
    }

    public static void createNotification(
            Context context,
            String notificationId,
            String title,
            String message,
            String payload,
            boolean isLocalNotification,
            String largeIconUrl,
            String bigPictureUrl,
            boolean useBigPicture) {
        // The explicit arguments overwrite whatever the parsed payload held for these fields. The
        // raw payload string is still passed on so getIntent can attach it to the tap intent.
        PayloadData additionalData = PayloadDataReader.getPayloadData(payload);
        additionalData.setTitle(title);
        additionalData.setBody(message);
        additionalData.setLargeIconUrl(largeIconUrl);
        additionalData.setBigPictureUrl(bigPictureUrl);
        additionalData.setShowBigPicture(useBigPicture);

        createNotification(context, notificationId, payload, additionalData, isLocalNotification);
    }

    /**
     * Keeps the image settings exactly as parsed from the payload.
     */
    public static void createNotification(Context context, String notificationId, String title, String message, String payload, boolean isLocalNotification) {
        PayloadData additionalData = PayloadDataReader.getPayloadData(payload);
        additionalData.setTitle(title);
        additionalData.setBody(message);

        createNotification(context, notificationId, payload, additionalData, isLocalNotification);
    }

    public static void createNotification(Context context, String notificationId, String payload, PayloadData additionalData, boolean isLocal) {

        if (notificationId == null) {
            // The cast keeps only the low 32 bits of the millisecond clock, so the id can be
            // negative. If it is in use it is negated, for example 123456 becomes -123456; the
            // negated value is not checked again.
            int internalId = (int) System.currentTimeMillis();

            if (NotificationIdUtils.isInternalIdOnUse(context, internalId)) {
                internalId *= -1;
            }

            // Converting to UUID form lets supplied and generated ids go through the same
            // uuidToInternalId step below.
            notificationId = NotificationIdUtils.internalIdToUuid(internalId);
        }

        if (isLocal) {
            // This is only necessary for "local" notifications
            NotificationIdUtils.removeScheduledNotificationIdFromPrefs(context, notificationId);

            // don't show the notification if app is not in the background
            if (UnityActivityManager.getInstance().isInForeground()) {
                return;
            }

            // With rich data and image URLs cleared, local notifications always take the plain
            // builder and never get a large icon.
            additionalData.setRichPushData(null);
            additionalData.setBigPictureUrl(null);
            additionalData.setLargeIconUrl(null);
        }

        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
        // The rich builder falls back to the plain builder on its own failure. The plain builder
        // returns null on error, and then nothing is posted.
        NotificationCompat.Builder notification = (additionalData.getRichPushData() != null)
                ? individualRichNotification(context, payload, additionalData, isLocal)
                : individualNotification(context, payload, additionalData, isLocal);

        if (notification != null) {
            // Posting under an internal id that is already shown replaces that notification
            // instead of adding a second one.
            int internalId = NotificationIdUtils.uuidToInternalId(notificationId);
            notificationHelper.notify(internalId, notification.build());
        }
    }

    /**
     * BigTextStyle is set first and replaced by BigPictureStyle only if the big picture bitmap
     * loads, so a failed image still leaves expandable text. Any exception is logged and gives
     * null.
     */
    private static NotificationCompat.Builder individualNotification(Context context, String payload, PayloadData additionalData, boolean isLocalNotification) {

        try {
            NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
            PendingIntent intent = getIntent(context, payload, additionalData.getUriDeepLink(), isLocalNotification);

            String title = additionalData.getTitle();
            String message = additionalData.getBody();
            String largeIconUrl = additionalData.getLargeIconUrl();
            String bigPictureUrl = additionalData.getBigPictureUrl();
            boolean useBigPicture = additionalData.isShowBigPicture();
            String channelId = NotificationChannelsUtils.getChannelId(notificationHelper, additionalData);

            // The builder limits each text to its maximum length.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            // String concatenation turns a null title or message into the text "null" in the
            // ticker.
            notificationBuilder.setTicker(title + " " + message);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setContentIntent(intent);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            // No delete intent is attached; auto-cancel removes the notification when the user
            // taps it.
            notificationBuilder.setDeleteIntent(null);
            notificationBuilder.setAutoCancel(true);

            setNotificationLargeIcon(context, notificationBuilder, largeIconUrl);
            if (useBigPicture) {
                setNotificationBigPicture(context, notificationBuilder, bigPictureUrl, largeIconUrl);
            }
            setNotificationSound(context, notificationBuilder);
            setNotificationIcon(context, notificationBuilder);

            return notificationBuilder;

        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]", String.format("Error while creating the notification: %s", ex));
        }

        return null;
    }

    /**
     * Wraps the collapsed and expanded RemoteViews from RichPushNotificationUtils in
     * DecoratedCustomViewStyle, so the system still draws the standard header. No large icon or
     * big picture is set here. Any exception, including one from building the layouts, falls back
     * to individualNotification with the same data.
     */
    private static NotificationCompat.Builder individualRichNotification(Context context, String payload, PayloadData additionalData, boolean isLocalNotification) {

        try {
            NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
            PendingIntent intent = getIntent(context, payload, additionalData.getUriDeepLink(), isLocalNotification);
            String channelId = NotificationChannelsUtils.getChannelId(notificationHelper, additionalData);
            Pair<RemoteViews, RemoteViews> customLayoutViews = RichPushNotificationUtils.createCustomLayoutViews(context, context.getPackageName(), additionalData);
            RemoteViews contentView = customLayoutViews.first;
            RemoteViews bigContentView = customLayoutViews.second;
            String title = additionalData.getTitle();
            String message = additionalData.getBody();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            notificationBuilder.setTicker(title + " " + message);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message);
            notificationBuilder.setContentIntent(intent);
            notificationBuilder.setCustomBigContentView(bigContentView);
            notificationBuilder.setCustomContentView(contentView);
            notificationBuilder.setDeleteIntent(null);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

            setNotificationSound(context, notificationBuilder);
            setNotificationIcon(context, notificationBuilder);

            return notificationBuilder;

        } catch (Exception ex) {
            Log.e("[NOTIFICATION-SDK]", String.format(
                    "Error while creating the rich notification. Creating default notification instead. Error: %s", ex));
            return individualNotification(context, payload, additionalData, isLocalNotification);
        }
    }


    /**
     * A non-empty deep link becomes an ACTION_VIEW intent for that URI. Otherwise the intent
     * targets the package's launcher activity class. If the package has no launch intent, the
     * dereference throws and the exception propagates to the builders' catch blocks.
     */
    @NotNull
    private static PendingIntent getIntent(Context context, String payload, String deepLink, boolean isLocalNotification) throws Exception {

        // Folds an empty string into null so the next check treats both the same way.
        if(TextUtils.isEmpty(deepLink)){
            deepLink = null;
        }

        Intent intent;
        if (!TextUtils.isEmpty(deepLink)) {

            Uri path = Uri.parse(deepLink);
            intent = new Intent(Intent.ACTION_VIEW, path);

        } else {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            String activityFullName = packageManager.getLaunchIntentForPackage(packageName).getComponent().getClassName();
            Class<?> activityClass =  Class.forName(activityFullName);
            intent = new Intent(context, activityClass);
        }

        // The millisecond clock gives each tap intent its own request code, so FLAG_UPDATE_CURRENT
        // does not overwrite the extras of another notification's PendingIntent. Two notifications
        // built in the same millisecond share a code, and the later one's extras replace the
        // earlier ones.
        int notificationId = Long.valueOf(System.currentTimeMillis()).intValue();
        intent.putExtra("id", notificationId);
        intent.putExtra("NotificationLaunch", true);
        intent.putExtra("payload", payload);

        if (isLocalNotification) {
            intent.putExtra(INTENT_LOCAL_NOTIF_KEY, true);
        }

        // Android 12 and later require an explicit mutability flag on a PendingIntent;
        // FLAG_IMMUTABLE satisfies that.
        return PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * If the drawable lookup found nothing (0), no small icon is set on the builder.
     */
    private static void setNotificationIcon(Context context, NotificationCompat.Builder notificationBuilder) {

        int notificationIconResId = getNotificationIconResId(context);

        if (notificationIconResId != 0) {
            notificationBuilder.setSmallIcon(notificationIconResId);
        }
    }

    /**
     * getIdentifier returns 0 for a missing resource, and that 0 is cached just like a real id.
     */
    private static int getNotificationIconResId(Context context) {

        if (cyderoNotificationIconResId == null) {
            Resources resources = context.getResources();
            cyderoNotificationIconResId = resources.getIdentifier("notifications_icon", "drawable", context.getPackageName());
        }

        return cyderoNotificationIconResId;
    }

    /**
     * An empty URL skips the load. A failed load only logs a warning and leaves the default large
     * icon.
     */
    private static void setNotificationLargeIcon(Context context, NotificationCompat.Builder notificationBuilder, String bitmapUrl) {

        if (!TextUtils.isEmpty(bitmapUrl)) {
            Bitmap bitmap = NotificationBitmapUtils.getLargeIconFromUrl(context, bitmapUrl);

            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap);
            } else {
                Log.w("[NOTIFICATION-SDK]", "Large icon download failed for URL: " + bitmapUrl);
            }
        }
    }

    /**
     * An empty bigPictureUrl falls back to largeIconUrl. For example, with bigPictureUrl null and
     * largeIconUrl "x", image "x" is used both as the large icon and as the big picture.
     */
    private static void setNotificationBigPicture(Context context, NotificationCompat.Builder notificationBuilder, String bigPictureUrl, String largeIconUrl) {

        String imageUrl = TextUtils.isEmpty(bigPictureUrl) ? largeIconUrl : bigPictureUrl;
        Bitmap bitmap = NotificationBitmapUtils.getBigPictureFromUrl(context, imageUrl);

        if (bitmap != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        } else {
            Log.w("[NOTIFICATION-SDK]", "Big image download failed for URL: " + imageUrl);
        }
    }

    public static Uri getNotificationSoundUri(Context context) {

        if (cyderoNotificationSoundResId == null) {
            Resources resources = context.getResources();
            cyderoNotificationSoundResId = resources.getIdentifier("cydero_notification", "raw", context.getPackageName());
        }

        if (cyderoNotificationSoundResId > 0) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + cyderoNotificationSoundResId);
        }

        return null;
    }

    /**
     * Runs only below API 26; from API 26 the sound belongs to the notification channel and the
     * builder's sound is not used.
     */
    private static void setNotificationSound(Context context, NotificationCompat.Builder notificationBuilder) {

        if (Build.VERSION.SDK_INT < 26) {
            Uri cyderoNotificationUri = getNotificationSoundUri(context);

            if (cyderoNotificationUri != null) {
                try {
                    notificationBuilder.setSound(cyderoNotificationUri);
                } catch (Exception e) {
                    Log.e("[NOTIFICATION-SDK]", "Error while setting the sound for the notification");
                }
            }
        }
    }

    /**
     * A null, empty or whitespace-only title is replaced by the app label. The result can still be
     * null when getAppName fails.
     */
    public static String resolveNotificationTitle(Context context, String title) {

        if (title == null || title.trim().isEmpty()) {
            return getAppName(context);
        }

        return title;
    }

    private static String getAppName(Context context) {

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means the label is a literal; it is cast to String, and a non-String
            // CharSequence there throws, which is caught and gives null.
            return stringId == 0 ? (String) applicationInfo.nonLocalizedLabel : context.getString(stringId);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Converts a value for JSON use. null becomes JSONObject.NULL; JSON types and NULL pass
     * through; collections become a JSONArray; arrays are wrapped element by element, so
     * int[]{1,2} becomes [1,2]; maps become a JSONObject; boxed primitives and String are returned
     * as they are. Other java.* types become their toString, and anything else or any exception
     * gives null.
     */
    public static Object wrap(Object o) {

        if (o == null) {
            return JSONObject.NULL;

        } else {

            if (o instanceof JSONArray || o instanceof JSONObject) {
                return o;

            } else if (o.equals(JSONObject.NULL)) {
                return o;

            } else {

                try {
                    if (o instanceof Collection) {
                        return new JSONArray((Collection) o);

                    } else if (o.getClass().isArray()) {
                        JSONArray result = new JSONArray();

                        // Array.get boxes primitive elements, so each element goes back through
                        // wrap and lands in the primitive branch.
                        for (int i = 0, length = Array.getLength(o); i < length; ++i) {
                            result.put(wrap(Array.get(o, i)));
                        }
                        return result;
                    }

                    if (o instanceof Map) {
                        return new JSONObject((Map) o);

                    } else if ((o instanceof Boolean || o instanceof Byte || o instanceof Character || o instanceof Double
                            || o instanceof Float || o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof String)) {
                        return o;

                    } else if (o.getClass().getPackage().getName().startsWith("java.")) {
                        return o.toString();
                    }
                } catch (Exception ignored) {
                }

                return null;
            }
        }
    }
}
