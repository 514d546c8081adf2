/*
 * Adds remote playback info to a media-style notification only when the flag is true, and returns
 * the same style for chaining. A null flag throws NullPointerException when unboxed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;

public abstract class MediaStyleHelper {
    @SuppressLint("MissingPermission")
    public static Notification.MediaStyle withRemotePlayback(Notification.MediaStyle mediaStyle, CharSequence deviceName, int volumeHandling, PendingIntent volumeAdjustmentIntent, Boolean remotePlaybackState) {
        if (remotePlaybackState.booleanValue()) {
            mediaStyle.setRemotePlaybackInfo(deviceName, volumeHandling, volumeAdjustmentIntent);
        }
        return mediaStyle;
    }
}
