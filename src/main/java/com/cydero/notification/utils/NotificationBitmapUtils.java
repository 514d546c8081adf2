/*
 * Downloads notification images over HTTP. download opens a connection with 10-second connect and
 * read timeouts, decodes the stream and disconnects in every case. getLargeIconFromUrl scales the
 * result to the system's large-icon size, while getBigPictureFromUrl returns it unchanged. Android
 * forbids network calls on the main thread, so callers must use a background thread.
 */
package com.cydero.notification.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a notification's images; each method blocks, and gives null when the download or the
 * decoding fails.
 */
public class NotificationBitmapUtils {
    /** Scaled to the system's large-icon size. */
    public static Bitmap getLargeIconFromUrl(Context context, String url) {
        Bitmap bitmap = download(url);
        if (bitmap == null) {
            return null;
        }
        Resources resources = context.getResources();
        int width = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int height = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        // Filtering smooths the scaling, but the aspect ratio is not kept: a 400x200 picture
        // scaled to a 64x64 icon is squashed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getBigPictureFromUrl(Context context, String url) {
        return download(url);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream stream = connection.getInputStream()) {
                // decodeStream returns null, not an exception, for data that is not an image, so
                // callers see it the same as a failed download.
                return BitmapFactory.decodeStream(stream);
            }
        } catch (Exception e) {
            Log.w("[NOTIFICATION-SDK]", "Image download failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
