package com.cydero.notification.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cydero.notification.NotificationUtils;
import com.cydero.notification.channels.NotificationChannelsUtils;
import com.cydero.notification.models.PayloadData;

import org.json.JSONObject;

/**
 * Reads the fields that a notification's JSON payload names: its channel and large icon. Missing,
 * empty or unreadable payloads give empty data, never null.
 */
public class PayloadDataReader {
    public static PayloadData getPayloadData(String payload) {
        PayloadData data = new PayloadData();
        if (TextUtils.isEmpty(payload)) {
            return data;
        }
        try {
            JSONObject json = new JSONObject(payload);
            data.setChannelId(json.optString(NotificationChannelsUtils.PAYLOAD_CHANNEL_ID, null));
            data.setLargeIconUrl(json.optString(NotificationUtils.LARGE_ICON_URL_KEY, null));
        } catch (Exception e) {
            Log.w("[NOTIFICATION-SDK]", "Unreadable notification payload", e);
        }
        return data;
    }
}
