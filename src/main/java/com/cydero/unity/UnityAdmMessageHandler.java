package com.cydero.unity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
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

// Translates the data of received ADM messages to a JSON object and sends it
//  to the "CyderoPlatform" object in Unity. Messages received before Unity is
//  ready are queued and sent once it is.
public class UnityAdmMessageHandler extends ADMMessageHandlerBase
{
    public UnityAdmMessageHandler()
    {
        super("UnityAdmMessageHandler");
    }

    /**
     * Holds serialized payloads that arrived before setUnityReady(); every access goes through
     * synchronized on this list, and it is emptied after each flush.
     */
    private static List<String> 				pendingNotificationsForUnity 	= new ArrayList<String>();
    private static boolean 						isUnityReady					= false;
    private static final String					JSON_DATA_MSG_KEY				= "Message";
    private static final String					JSON_DATA_ANDROID_TITLE_KEY		= "AndroidTitle";
    private static final String					JSON_DATA_TEXT_KEY				= "Text";
    private static final String					JSON_DATA_ANDROID_TEXT_KEY		= "AndroidText";
    private static boolean						isNotificationEnabled			= true;


    public static void setUnityReady()
    {
        // Set before flushing so a message arriving during the flush goes straight to Unity
        // instead of into a queue that is about to be cleared.
        isUnityReady = true;

        // Clear out the queue, since we will start flushing messages instead of storing them
        sendPendingNotifications();
    }

    public static void setIsNotificationEnabled(boolean isEnabled)
    {
        isNotificationEnabled = isEnabled;
    }

    @Override
    protected void onRegistered(String newRegistrationId)
    {
        // Called whenever the app registers with ADM; the registration ID is not used here.
        return;
        
    }

    @Override
    protected void onUnregistered(String oldRegistrationId)
    {
        return;
    }

    @Override
    protected void onRegistrationError(String string)
    {
        return;
    }

    @Override
    protected void onMessage(Intent intent)
    {
        Bundle bundle = intent.getExtras();

        // An empty bundle sends nothing to Unity, but the notification check below still runs for
        // any non-null bundle.
        if ((bundle != null) && (!bundle.isEmpty()))
        {
            JSONObject jsonData = jsonFromExtras(bundle);
            sendToUnityEventually(jsonData);
        }

        // A system notification is shown only while the app is in the background and notifications
        // are enabled; in the foreground only Unity gets the data.
        if (bundle != null && isNotificationEnabled && !UnityActivityManager.getInstance().isInForeground()) {
            createLocalNotification(bundle, getApplication());
        }

        // Always runs, even for null or empty extras, so the wakeful hold taken by the broadcast
        // receiver is released on every path.
        UnityAdmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    private static JSONObject jsonFromExtras(Bundle extras)
    {
        JSONObject jsonObject = new JSONObject();
        Set<String> keySet = extras.keySet();
        
        for (String key : keySet)
        {
            try
            {
                // A key whose value cannot be put is logged and skipped, so the result may hold
                // fewer keys than the bundle.
                jsonObject.put(key,  wrap(extras.get(key)));
            }
            catch (JSONException e)
            {
                Log.e("UnityAdmMessageHandler",  "Error packaging JSON from adm message:" + e.getMessage());
            }
        }
        return jsonObject;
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
    private static Object wrap(Object object) {
        if (object == null) {
            return JSONObject.NULL;
        }
        if (object instanceof JSONArray || object instanceof JSONObject) {
            return object;
        }
        // Lets a value that equals JSONObject.NULL through unchanged instead of falling to the
        // toString branch.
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
            // Any other java.* type, such as a Date, becomes its toString(); types from other
            // packages fall through and yield null.
            if (object.getClass().getPackage().getName().startsWith("java.")) {
                return object.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached for unsupported types or when any conversion above throws.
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
            // Each element goes through wrap again, so nested arrays and collections become nested
            // JSONArrays.
            rv.put(wrap(Array.get(array, i)));
        }
        return rv;
    }

    private static void sendToUnityEventually(JSONObject jsonObject)
    {
        // This flag is read first without the list lock and checked again under it, so a payload
        // is never queued after setUnityReady has flushed the list.
        if (isUnityReady)
        {
            UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeRemoteNotificationData", jsonObject.toString());
        }
        else
        {
            synchronized (pendingNotificationsForUnity)
            {
                if (isUnityReady)
                {
                    UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeRemoteNotificationData", jsonObject.toString());
                }
                else
                {
                    pendingNotificationsForUnity.add(jsonObject.toString());
                }
            }
        }
    }

    private static void sendPendingNotifications()
    {
        synchronized (pendingNotificationsForUnity)
        {
            for (String pendingPush : pendingNotificationsForUnity)
            {
                UnitySupport.invokeSendMessage("CyderoPlatform", "HandleNativeRemoteNotificationData", pendingPush);
            }

            // Cleared only after every payload was sent, inside the same lock, so no concurrent
            // add is lost between the loop and the clear.
            pendingNotificationsForUnity.clear();
        }
    }

    private static void createLocalNotification(Bundle extras, Context appContext)
    {
        // Only the "Message" extra, a JSON string, drives the notification; other extras only
        // reach Unity.
        String rawMessageString = extras.getString(JSON_DATA_MSG_KEY);
        if (rawMessageString != null)
        {
            try
            {
                JSONObject jsonTakeover = new JSONObject(rawMessageString);

                String titleText;

                if (jsonTakeover.has(JSON_DATA_ANDROID_TITLE_KEY))
                {
                    titleText = jsonTakeover.getString(JSON_DATA_ANDROID_TITLE_KEY);
                }
                else
                {
                    // With no AndroidTitle, the app's label from the manifest is the title.
                    titleText = appContext.getString(appContext.getApplicationInfo().labelRes);
                }

                String alertText = null;

                // AndroidText wins over Text; with neither, no notification is created.
                if (jsonTakeover.has(JSON_DATA_ANDROID_TEXT_KEY))
                {
                    alertText = jsonTakeover.getString(JSON_DATA_ANDROID_TEXT_KEY);
                }
                else if (jsonTakeover.has(JSON_DATA_TEXT_KEY))
                {
                    alertText = jsonTakeover.getString(JSON_DATA_TEXT_KEY);
                }

                if (alertText != null)
                {
                    NotificationUtils.createNotification(appContext, null, titleText, alertText, "", true);
                }
            }
            catch (JSONException e)
            {
                // Invalid JSON in Message drops only the notification; the data was already given
                // to Unity.
                Log.w("UnityAdmMessageHandler", "Unable to parse Message element of received ADM message - ignoring");
            }
        }
    }
}
