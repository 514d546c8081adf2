package com.cydero.unity;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the push notifications shown while the game was in the background, in the order they came,
 * so that they can be shown as one stack.
 */
public class StackingNotifications
{
    private static final String PREFS_NAME = "stacking_notifications";
    private static final String CACHED_KEY = "cached";

    public static synchronized void cacheNotification(Context context, String title, String text)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try
        {
            JSONArray cached = new JSONArray(preferences.getString(CACHED_KEY, "[]"));
            cached.put(new JSONObject().put("Title", title).put("Text", text));
            preferences.edit().putString(CACHED_KEY, cached.toString()).apply();
        }
        catch (JSONException e)
        {
            preferences.edit().remove(CACHED_KEY).apply();
        }
    }
}
