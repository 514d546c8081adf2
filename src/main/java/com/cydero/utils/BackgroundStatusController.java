/*
 * Tracks whether the whole app process is in the foreground or the background by observing the
 * process-wide lifecycle, and passes each change on to registered listeners. One shared instance
 * is used. initialize must run before any change is reported, and later calls do nothing. ON_START
 * marks foreground, ON_STOP marks background, and other events are ignored.
 */
package com.cydero.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackgroundStatusController implements LifecycleEventObserver {

    public static BackgroundStatusController getSharedController() {
        return sharedController;
    }

    private static final BackgroundStatusController sharedController = new BackgroundStatusController();

    private boolean isInitialized = false;
    /**
     * Copy-on-write lets listeners add or remove themselves during notification, which iterates a
     * snapshot; duplicates are kept, so a listener added twice is called twice.
     */
    private final List<OnBackgroundStatusChangedListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile so that reads from any thread see the latest lifecycle callback; it reads true
     * until initialize runs.
     */
    private volatile boolean isAppInBackground = true;

    private BackgroundStatusController() {
    }

    public boolean isAppInBackground() {
        return isAppInBackground;
    }

    public synchronized void initialize() {
        if (isInitialized) {
            return;
        }

        // Assumes foreground at initialization; only a later ON_STOP sets it back to true.
        isAppInBackground = false;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        isInitialized = true;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            isAppInBackground = true;
            notifyBackgroundStatusChanged(true);
        } else if (event == Lifecycle.Event.ON_START) {
            isAppInBackground = false;
            notifyBackgroundStatusChanged(false);
        }
    }

    public void addOnBackgroundStatusChangedListener(@NonNull OnBackgroundStatusChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnBackgroundStatusChangedListener(@NonNull OnBackgroundStatusChangedListener listener) {
        listeners.remove(listener);
    }

    private void notifyBackgroundStatusChanged(boolean isInBackground) {
        for (OnBackgroundStatusChangedListener listener : listeners) {
            // A failing listener is logged and skipped, so the rest are still notified.
            try {
                listener.onBackgroundStatusChange(isInBackground);
            } catch (Exception e) {
                Log.e("SOLROLOR", "Listener " + listener + " threw an exception while transitioning to " + (isInBackground ? "background" : "foreground"), e);
            }
        }
    }

    public interface OnBackgroundStatusChangedListener {
        /** Called only when the listener is registered and the controller's state changes */
        void onBackgroundStatusChange(boolean isInBackground);
    }
}
