// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): times each SDK call between its
// start and stop, and logs the time.
package com.safedk.android.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartTimeStats {
    private static final StartTimeStats instance = new StartTimeStats();
    private final Map<String, Long> started = new ConcurrentHashMap<>();

    public static StartTimeStats getInstance() {
        return instance;
    }

    public void startMeasure(String sdkPackage, String name) {
        started.put(name, SystemClock.elapsedRealtime());
    }

    public void stopMeasure(String name) {
        Long start = started.remove(name);
        if (start != null) {
            Log.d("SafeDK", name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
