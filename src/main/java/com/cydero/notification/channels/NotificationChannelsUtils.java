/*
 * Registers the app's Android notification channels and picks the channel a notification should
 * use. createNotificationChannels runs only on API 26 and up. It deletes a "cydero_local" channel
 * if one exists and creates the general channel, taking its name from a string resource when one
 * exists. It then reads the raw resource "notification_channels" as a JSON array, parses it with a
 * Gson instance built on first use, and creates a channel for each non-null entry. The
 * getChannelId overloads take an id from a JSON payload or a PayloadData and fall back to the
 * general id when the system has no channel with that id.
 */
package com.cydero.notification.channels;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cydero.notification.NotificationUtils;
import com.cydero.notification.models.PayloadData;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Cydero provides a list of default notification channels.
 * The list is read from the raw resource "notification_channels".
 * The format of each entry is defined by the {@link CyderoNotificationChannel} class.
 * A "cydero_remote" channel is always created alongside the configured ones.
 *
 * The channel to be used to create a notification is included in the payload itself.
 * If the payload does not include a channel or it does not match an existing one,
 * the default "cydero_remote" is used.
 */
public class NotificationChannelsUtils
{
    /**
     * Shared Gson instance; it stays null until getGson first builds it.
     */
    private static Gson gson;
    /**
     * Fallback id returned by getValidChannelId, and the id of the first channel
     * createNotificationChannels registers.
     */
    private static final String GENERAL_NOTIFICATION_CHANNEL = "cydero_remote";
    public static final String PAYLOAD_CHANNEL_ID = "channelId";
    /**
     * String resource name looked up for the general channel's display name; when no such resource
     * exists, "General notifications" is used.
     */
    private static final String DEFAULT_NOTIFICATIONS_RESOURCE_GENERAL_CHANNEL_NAME =
        "sp_notification_remote_channel_name";

    /**
     * Treats stringId as the name of a string resource in the app package and returns that
     * resource's text. Empty or null input, or a name with no match (getIdentifier gives 0), is
     * returned unchanged, so literal text such as "Promotions" passes through as is.
     */
    private static String GetLocalizedString(String stringId, Context context)
    {
        if (!TextUtils.isEmpty(stringId)) {
            Resources resources = context.getResources();
            int resId = resources.getIdentifier(stringId, "string", context.getApplicationInfo().packageName);
            if (resId != 0)
                stringId = resources.getString(resId);
        }
        return stringId;
    }

    /**
     * A null context or any parse failure leaves channels null, so no configured channel is
     * created; the failure is only logged and the caller carries on.
     */
    private static void configureNotificationChannels(Context context, NotificationManagerCompat managerInstance)
    {
        List<CyderoNotificationChannel> channels = null;
        if (context != null) {
            try {
                String value = getChannelsResource(context);
                channels = getGson().fromJson(value,
                                              new TypeToken<List<CyderoNotificationChannel>>() {}.getType());
            } catch (Exception e) {
                Log.e("[NOTIFICATION-SDK]", "Error parsing the Notification Channels", e);
            }
        }

        // Gson returns null for an empty input string, so a missing or empty resource also ends up
        // here with nothing to create.
        if (channels != null) {
            for (CyderoNotificationChannel cyderoChannel : channels) {
                // A JSON null inside the array parses to a null element and is skipped.
                if (cyderoChannel == null)
                    continue;

                createNotificationChannel(context, cyderoChannel, managerInstance);
            }
        }
    }

    private static Gson getGson()
    {
        if (gson == null)
            gson = new GsonBuilder().create();

        return gson;
    }

    /**
     * Gets the designated notification channel id. If the provided channelId is not valid, the default
     * GENERAL_NOTIFICATION_CHANNEL id is used instead.
     */
    @NotNull
    private static String getValidChannelId(NotificationManagerCompat managerInstance, String channelId)
    {
        // Channels exist only from API 26, so on older devices the lookup is skipped and every id
        // counts as unknown.
        NotificationChannel androidChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            androidChannel = managerInstance.getNotificationChannel(channelId);
        else
            androidChannel = null;

        // An id the system doesn't know is swapped for the general id, so below API 26 the result
        // is always "cydero_remote".
        if (androidChannel == null) {
            Log.w("[NOTIFICATION-SDK]", "Invalid Notification Channel ID: " + channelId);
            channelId = GENERAL_NOTIFICATION_CHANNEL;
        }

        return channelId;
    }

    /**
     * Returns false only when the system channel exists and its importance is IMPORTANCE_NONE,
     * which means the user blocked it; unknown ids and devices below API 26 count as enabled.
     */
    public static boolean isChannelEnabled(NotificationManagerCompat managerInstance, String channelId)
    {
        NotificationChannel androidChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            androidChannel = managerInstance.getNotificationChannel(channelId);
        else
            androidChannel = null;

        return androidChannel == null || androidChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    @NotNull
    public static String getChannelId(NotificationManagerCompat managerInstance, JSONObject json)
    {
        String channelId = null;
        // A missing key, a non-string value or a null json object (its NullPointerException is
        // caught here) leaves channelId null, and getValidChannelId then decides the result.
        try {
            if (json.has(PAYLOAD_CHANNEL_ID))
                channelId = json.getString(PAYLOAD_CHANNEL_ID);
        } catch (Exception e) {
            Log.w("[NOTIFICATION-SDK]",
                  "Problem retrieving the channel id fom the payload. Using default channel.", e);
        }

        return getValidChannelId(managerInstance, channelId);
    }

    @NotNull
    public static String getChannelId(NotificationManagerCompat managerInstance, PayloadData payload)
    {
        // A null payload or an empty id becomes the general id before validation, so the system
        // lookup never receives null from this overload.
        String channelId = payload != null ? payload.getChannelId() : null;
        channelId = TextUtils.isEmpty(channelId) ? GENERAL_NOTIFICATION_CHANNEL : channelId;
        return getValidChannelId(managerInstance, channelId);
    }

    /**
     * Returns the whole raw resource as one string, or "" when the resource is missing, empty or
     * can't be read.
     */
    private static String getChannelsResource(Context context)
    {
        InputStream channelsStream = null;
        Scanner scanner = null;
        String channelsString = "";
        try {
            int resId = context.getResources().getIdentifier("notification_channels",
                                                             "raw", context.getPackageName());
            // getIdentifier returns 0 when no raw resource has that name.
            if (resId > 0) {
                channelsStream = context.getResources().openRawResource(resId);
                // The "\\A" delimiter matches only at the start of input, so a single next()
                // returns the entire file.
                scanner = new Scanner(channelsStream).useDelimiter("\\A");
                channelsString = scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            Log.e("[NOTIFICATION-SDK]", "Error reading the Notification Channels file", e);
        } finally {
            // Both closes sit in a try that swallows everything, so cleanup never throws out of
            // the method.
            try
            {
                if (channelsStream != null)
                    channelsStream.close();

                if (scanner != null)
                    scanner.close();
            } catch (Throwable ignore) {}
        }

        return channelsString;
    }

    /**
     * Builds a NotificationChannel from the config object and registers it. Returns the channel id
     * on success. Returns null when context, channel or manager is null, when the id or name is
     * empty, or when anything throws. No caller in this file uses the result.
     */
    @SuppressWarnings("UnusedReturnValue")
    public static String createNotificationChannel(Context context,
                                                   CyderoNotificationChannel cyderoChannel,
                                                   NotificationManagerCompat managerInstance)
    {
        if (context == null || cyderoChannel == null)
            return null;

        String channelId = null;
        try {
            if (managerInstance == null) {
                Log.w("[NOTIFICATION-SDK]", "Notification manager is null");
                return null;
            }

            if (TextUtils.isEmpty(cyderoChannel.getId())
                ||
                TextUtils.isEmpty(cyderoChannel.getName())) {
                Log.w("[NOTIFICATION-SDK]", "Invalid Notification Channel. Name and Id are mandatory " +
                    "to create a Notification Channel.");
                return null;
            }

            // The name and description may be resource names or literal text; the group below uses
            // the resolved name too.
            String name = GetLocalizedString(cyderoChannel.getName(), context);
            String description = GetLocalizedString(cyderoChannel.getDescription(), context);

            // Create the notification channel
            channelId = cyderoChannel.getId();
            // NotificationChannel exists only from API 26; the callers in this file check the
            // version first, and any Throwable is caught below.
            NotificationChannel channel = new NotificationChannel(channelId, name, cyderoChannel.getImportance());
            if (!TextUtils.isEmpty(description))
                channel.setDescription(description);

            // The light color is applied only when lights are enabled, so a color set without
            // enableLights is ignored.
            if (cyderoChannel.isEnableLights()) {
                channel.enableLights(true);
                channel.setLightColor(cyderoChannel.getLightColor());
            }

            if (cyderoChannel.isEnableVibration()) {
                channel.enableVibration(true);
                // A null or zero-length pattern leaves the system's default vibration in place.
                if (cyderoChannel.getVibrationPattern() != null && cyderoChannel.getVibrationPattern().length != 0)
                    channel.setVibrationPattern(cyderoChannel.getVibrationPattern());
            }

            // The group's display name is the channel's resolved name, not a separate group name.
            if (!TextUtils.isEmpty(cyderoChannel.getGroupId())) {
                NotificationChannelGroup group = new NotificationChannelGroup(
                    cyderoChannel.getGroupId(), name);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    managerInstance.createNotificationChannelGroup(group);

                channel.setGroup(cyderoChannel.getGroupId());
            }

            channel.setLockscreenVisibility(cyderoChannel.getLockscreenVisibility());
            channel.setBypassDnd(cyderoChannel.isBypassDnd());
            channel.setShowBadge(cyderoChannel.isShowBadge());
            // The sound comes from NotificationUtils and is the same for every channel; when it
            // returns null the channel keeps the default sound.
            Uri notificationSound = NotificationUtils.getNotificationSoundUri(context);
            if (notificationSound != null) {
                channel.setSound(notificationSound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                managerInstance.createNotificationChannel(channel);

            return cyderoChannel.getId();
        } catch (Throwable t) {
            Log.w("[NOTIFICATION-SDK]", "Failed to create notification channel.");
            return null;
        }
    }

    /**
     * Order matters here: the old local channel is removed, the general channel is created, and
     * then the configured channels are created.
     */
    public static void createNotificationChannels(Context applicationContext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources resources = applicationContext.getResources();

            NotificationManagerCompat managerInstance = NotificationManagerCompat.from(applicationContext);

            // Remove the obsolete local notifications channel if it still exists
            NotificationChannel channel = managerInstance.getNotificationChannel("cydero_local");
            if (channel != null)
                managerInstance.deleteNotificationChannel("cydero_local");

            // General Remote Notifications channel
            // This channel is not part of the JSON config
            String channelName = "General notifications";
            // A return of 0 means the resource doesn't exist, and the English fallback name stays.
            int id = resources.getIdentifier(DEFAULT_NOTIFICATIONS_RESOURCE_GENERAL_CHANNEL_NAME,
                                             "string",
                                             applicationContext.getPackageName());
            if (id != 0)
                channelName = resources.getString(id);

            // Only the id and name are set here; every other setting keeps the value that this
            // constructor gives it.
            CyderoNotificationChannel remoteNotificationsChannel = new CyderoNotificationChannel(GENERAL_NOTIFICATION_CHANNEL,
                                                                                                   channelName);
            createNotificationChannel(applicationContext, remoteNotificationsChannel, managerInstance);

            configureNotificationChannels(applicationContext, managerInstance);
        }
    }
}
