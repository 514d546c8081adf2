package com.cydero.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** The main looper in tests: its clock and what is due on it. */
public final class MainLooper {
    private MainLooper() {
    }

    /** Lets the main looper's clock run [millis] ms, and the tasks due in that time run. */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
