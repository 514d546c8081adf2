/*
 * Registers an AudioDeviceCallback with the context's AudioManager, delivering callbacks on the
 * given handler, and unregisters the same callback object.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioManager;
import android.os.Handler;

public abstract class AudioDeviceCallbacks {
    public static void registerCallback(Context context, AudioDeviceCallback callback, Handler handler) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Works as a null check, so a null AudioManager lookup throws NullPointerException here.
        audioManager.getClass();
        audioManager.registerAudioDeviceCallback(callback, handler);
    }

    public static void unregisterCallback(Context context, AudioDeviceCallback callback) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        audioManager.getClass();
        audioManager.unregisterAudioDeviceCallback(callback);
    }
}
