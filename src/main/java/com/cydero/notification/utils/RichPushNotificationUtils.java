package com.cydero.notification.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.RemoteViews;

import com.cydero.notification.models.PayloadData;

/**
 * A rich push's custom views: the title when collapsed, the big picture and body when expanded.
 * Throws when the picture can't be had, so that the caller falls back to a plain notification.
 */
public class RichPushNotificationUtils {
    public static Pair<RemoteViews, RemoteViews> createCustomLayoutViews(Context context, String packageName, PayloadData data) {
        String url = data.getBigPictureUrl();
        Bitmap picture = NotificationBitmapUtils.getBigPictureFromUrl(context, url);
        if (picture == null) {
            throw new IllegalStateException("No rich push picture at " + url);
        }
        RemoteViews content = new RemoteViews(packageName, android.R.layout.simple_list_item_1);
        content.setTextViewText(android.R.id.text1, data.getTitle());
        RemoteViews bigContent = new RemoteViews(packageName, android.R.layout.activity_list_item);
        bigContent.setImageViewBitmap(android.R.id.icon, picture);
        bigContent.setTextViewText(android.R.id.text1, data.getBody());
        return new Pair<>(content, bigContent);
    }
}
