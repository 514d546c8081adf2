package com.cydero.ads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTimeout on the main thread once the time given to start has passed, unless cancelled
 * first.
 */
public abstract class TimeoutTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;

    public abstract void onTimeout();

    public TimeoutTimer start(long millis) {
        handler.postDelayed(timeout, millis);
        return this;
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }
}
