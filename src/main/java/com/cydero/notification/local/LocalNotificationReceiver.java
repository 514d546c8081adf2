/*
 * Handles the broadcast fired by a scheduled local-notification alarm. It copies every intent
 * extra into a JSON object and marks it as local. If NotificationUtils says the channel can't
 * receive the notification, nothing more happens. Otherwise the payload is queued for Unity
 * through PendingEventManager. A nested Message object, a launch flag and the channel id are then
 * added, and a notification is shown when both title and message are non-empty.
 */
package com.cydero.notification.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.cydero.notification.NotificationUtils;
import com.cydero.unity.PendingEventManager;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationReceiver extends BroadcastReceiver
{
    /**
     * Method name of the Unity-side handler, sent together with the object name
     * "NotificationNativeBridge".
     */
    private static final String HANDLE_NATIVE_NOTIFICATION_RECEIVED =
        "HandleNativeLocalNotificationReceived";

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        BaseBundle extras = intent.getExtras();
        // Because && binds tighter than ||, this returns on null extras or on an empty bundle; an
        // empty bundle has no IsLocalNotif, so getBoolean yields the false default.
        if (extras == null || extras.isEmpty() && !intent.getExtras().getBoolean("IsLocalNotif", false))
            return;

        //Creates the json object
        JSONObject jsonObj = new JSONObject();
        // Keys lose their "APP_EXTRA:" prefix, so an extra scheduled as "APP_EXTRA:level" appears
        // as "level". A stripped key equal to a built-in key such as "Title" lands on the same
        // JSON entry, and one value replaces the other.
        Set<String> keys = extras.keySet();
        try {
            for (String key : keys)
                jsonObj.put(key.replace("APP_EXTRA:", ""), NotificationUtils.wrap(extras.get(key)));

            jsonObj.put("notification_type", "local");
        } catch (JSONException e) {
            Log.e("[NOTIFICATION-SDK]", "Error creating json from the notification:", e);
        }

        // Do not create the notification if the corresponding channel is not enabled
        if (!NotificationUtils.canReceiveNotification(context, jsonObj)) {
            Log.d("[NOTIFICATION-SDK]",
                  "Notification not created because the notification channel is disabled");
            return;
        }

        // Forward the received payload to Unity
        PendingEventManager.addEventsForUnity("NotificationNativeBridge", HANDLE_NATIVE_NOTIFICATION_RECEIVED,
                                              jsonObj.toString());

        // These read the raw extras rather than the JSON, so a stripped app extra can't change
        // them.
        final String notificationId = extras.getString("NotificationId");
        final String notificationTitle = extras.getString("Title");
        final String notificationMessage = extras.getString("Message");

        JSONObject jsonBuilder = new JSONObject();

        try {
            jsonBuilder.put("Title", notificationTitle);
            jsonBuilder.put("Text", notificationMessage);

            // Replaces the plain "Message" string copied earlier with an object holding Title and
            // Text.
            jsonObj.put("Message", jsonBuilder);
            jsonObj.put("SPLaunchedFromNotification", true);
            // A missing channelId extra gives null, and org.json's put with a null value removes
            // the key.
            jsonObj.put("channelId",
                        extras.getString("channelId"));
        } catch (JSONException ex) {
            Log.e("[NOTIFICATION-SDK]", "Failed creating local notification JSON payload:" + ex.getMessage());
        }

        // Only this payload, built after the Unity event was queued, carries Message, the launch
        // flag and channelId.
        String payload = jsonObj.toString();

        // Create the notification
        if (notificationTitle != null &&
            !notificationTitle.isEmpty() &&
            notificationMessage != null &&
            !notificationMessage.isEmpty())
        {
            // Without both a title and a message no notification is shown, although the Unity
            // event was still sent.
            Log.d("[NOTIFICATION-SDK]",
                  "Handling custom push intent. " + notificationId + " | " + notificationTitle + " | "
                      + notificationMessage);

            NotificationUtils.createNotification(
                context,
                notificationId,
                notificationTitle,
                notificationMessage,
                payload,
                true);
        }
    }

}
