package com.cydero.unity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.gcm.GcmReceiver;
import com.cydero.notification.NotificationUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityGcmListenerService extends GcmListenerService {
    private static final String TAG = "CyderoUnityGcmListener";
    private static final String HANDLE_NATIVE_NOTIFICATION_RECEIVED = "HandleNativeNotificationReceived";
    private static boolean isUnityReady = false;
    private static boolean isNotificationEnabled = true;
    private static List<String> pendingNotificationsForUnity = new ArrayList<String>();

    public static void setIsNotificationEnabled(boolean isEnabled)
    {
        isNotificationEnabled = isEnabled;
    }

    /**
     * Flushes queued events first, then repeats any token already known, then starts registration
     * so a fresh token is also delivered.
     */
    public static void setUnityReady()
    {
        PendingEventManager.sendPendingEvents();
        String gcmToken = UnityGcmRegistrationIntentService.getGcmToken();

        // Null until the registration service has fetched a token in this process.
        if (gcmToken != null) {
            UnitySupport.invokeSendMessage("CyderoPlatform",
                    "HandleNativePushTokenReceived", gcmToken);
        }

        Intent iid = new Intent(CyderoUnityApplication.getInstance(), UnityGcmRegistrationIntentService.class);
        CyderoUnityApplication.getInstance().startService(iid);
        Log.d(TAG, "Unity is ready");
    }

    /**
     * The token is deleted asynchronously by UnityGcmRegistrationIntentService; the token cached
     * there is not cleared.
     */
    public static void deleteGcmToken() {
        Log.d(TAG, "Raising intent to delete GCM token...");
        Intent iid = new Intent(CyderoUnityApplication.getInstance(), UnityGcmRegistrationIntentService.class);
        iid.putExtra("deleteToken", true);
        CyderoUnityApplication.getInstance().startService(iid);
    }
    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if ((data != null) && (!data.isEmpty()))
        {
            JSONObject jsonData = new JSONObject();
            Set<String> keySet = data.keySet();

            for (String key : keySet)
            {
                Object extra = data.get(key);
                try
                {
                    // Values are converted with wrap; a key whose put fails is logged and left
                    // out.
                    jsonData.put(key,  wrap(extra));
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "Error packaging JSON from gcm message:" + e.getMessage());
                }
            }

            // set notification_type here so that the remote handler can differentiate
            // between a local and a remote notification
            try
            {
                // Added after the data keys, so it overwrites a "notification_type" extra from the
                // sender.
                jsonData.put("notification_type", "remote");
            }
            catch (JSONException e)
            {
                Log.e(TAG, "Error adding notification_type to JSON payload:" + e.getMessage());
            }

            // Send the notification to Unity now if it is ready, otherwise queue it
            if (UnitySupport.getCyderoPlatformReady()) {
                UnitySupport.invokeSendMessage("CyderoPlatform",
                        HANDLE_NATIVE_NOTIFICATION_RECEIVED, jsonData.toString());
            } else {
                PendingEventManager.addEventsForUnity(HANDLE_NATIVE_NOTIFICATION_RECEIVED, jsonData.toString());
            }

            try {
                // Added after Unity was sent its copy, so only the notification and forwarded
                // payload carry the flag.
                jsonData.put("SPLaunchedFromNotification", true);
            } catch (JSONException e)
            {
                Log.e(TAG, "Failed to add SPLaunchedFromNotification flag:" + e.getMessage());
            }

            String payload = jsonData.toString();
            // Leanplum messages are forwarded to the Leanplum push listener
            if (data.containsKey("lp_version"))
            {
                // These keys are written into the received bundle, so the forwarded intent carries
                // the original data plus sender, launch flag and payload.
                data.putString("from", from);

                data.putBoolean("NotificationLaunch", true);

                data.putString("payload", payload);

                final Intent intent = new Intent();
                intent.putExtras(data);
                intent.setAction("com.google.android.c2dm.intent.RECEIVE");
                // Explicit component, so only the Leanplum listener in this package gets the
                // intent; startWakefulService keeps the device awake until that service finishes.
                intent.setComponent(new ComponentName(getPackageName(), "com.leanplum.LeanplumPushListenerService"));
                GcmReceiver.startWakefulService(getApplicationContext(), intent);
            }
            else
            {
                if (isNotificationEnabled && !UnityActivityManager.getInstance().isInForeground())
                {
                    String rawMessageString = null;

                    // "Message" is checked before "message"; if both are present only "Message" is
                    // used.
                    if (data.containsKey("Message"))
                    {
                        // game-specific GCM message, a local notification will be created

                        rawMessageString = data.getString("Message");
                    }
                    else if (data.containsKey("message"))
                    {
                        // generic GCM message, a local notification will be created

                        rawMessageString = data.getString("message");
                    }

                    if (rawMessageString != null)
                    {
                        try {
                            JSONObject jsonTakeover = new JSONObject(rawMessageString);
                            String titleText;
                            Context appContext = getApplication();

                            // JSON null and the literal string "null" both count as absent, so the
                            // title falls back to Title and then to the app label.
                            if (jsonTakeover.has("AndroidTitle") && !jsonTakeover.isNull("AndroidTitle") &&
                                    !jsonTakeover.getString("AndroidTitle").equals("null"))
                            {
                                titleText = jsonTakeover.getString("AndroidTitle");
                            }
                            else if (jsonTakeover.has("Title") && !jsonTakeover.isNull("Title")
                                    && !jsonTakeover.getString("Title").equals("null"))
                            {
                                titleText = jsonTakeover.getString("Title");
                            }
                            else
                            {
                                titleText = appContext.getString(appContext.getApplicationInfo().labelRes);
                            }
                            String alertText = null;

                            // Same precedence for the body: AndroidText, then Text; if neither is
                            // usable no notification is shown.
                            if (jsonTakeover.has("AndroidText") && !jsonTakeover.isNull("AndroidText") &&
                                    !jsonTakeover.getString("AndroidText").equals("null"))
                            {
                                alertText = jsonTakeover.getString("AndroidText");
                            }
                            else if (jsonTakeover.has("Text") && !jsonTakeover.isNull("Text")
                                    && !jsonTakeover.getString("Text").equals("null"))
                            {
                                alertText = jsonTakeover.getString("Text");
                            }
                            if (alertText != null)
                            {
                                Log.d(TAG, "Creating notification from game-specific GCM message");
                                // Cached before showing so the notification stack includes this
                                // message.
                                StackingNotifications.cacheNotification(appContext, titleText, alertText);
                                NotificationUtils.createNotification(appContext, null, titleText, alertText, payload, false);
                            }
                        }
                        catch (JSONException e)
                        {
                            // Invalid JSON in the message field only drops the notification; Unity
                            // already has the data.
                            Log.w(TAG, "Unable to parse Message element of received GCM message - ignoring");
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the given object if necessary.
     *
     * <p>If the object is null, returns {@code JSONObject.NULL}.
     * If the object is a {@code JSONArray} or {@code JSONObject}, no wrapping is necessary.
     * If the object is {@code NULL}, no wrapping is necessary.
     * If the object is an array or {@code Collection}, returns an equivalent {@code JSONArray}.
     * If the object is a {@code Map}, returns an equivalent {@code JSONObject}.
     * If the object is a primitive wrapper type or {@code String}, returns the object.
     * Otherwise if the object is from a {@code java} package, returns the result of {@code toString}.
     * If wrapping fails, returns null.
     */
    public static Object wrap(Object object) {
        if (object == null) {
            return JSONObject.NULL;
        }
        if (object instanceof JSONArray || object instanceof JSONObject) {
            return object;
        }
        if (object.equals(JSONObject.NULL)) {
            return object;
        }
        try {
            if (object instanceof Collection) {
                return new JSONArray((Collection) object);
            } else if (object.getClass().isArray()) {
                return jsonArrayFromArray(object);
            }
            if (object instanceof Map) {
                return new JSONObject((Map) object);
            }
            if (object instanceof Boolean ||
                    object instanceof Byte ||
                    object instanceof Character ||
                    object instanceof Double ||
                    object instanceof Float ||
                    object instanceof Integer ||
                    object instanceof Long ||
                    object instanceof Short ||
                    object instanceof String) {
                return object;
            }
            if (object.getClass().getPackage().getName().startsWith("java.")) {
                return object.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Helper method called in {@link #wrap} when the passed in Object
     * is an array.
     *
     * @param array
     *            an array. May be an Object array, or a primitive array.
     * @return a JSONArray containing the elements from {@code array}
     */
    private static JSONArray jsonArrayFromArray(Object array) {
        JSONArray rv = new JSONArray();
        for (int i = 0, length = Array.getLength(array); i < length; i++) {
            rv.put(wrap(Array.get(array, i)));
        }
        return rv;
    }
}
