package com.cydero.unity.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydero.host.UnityMessages;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** What the legacy ad tests share: the main looper's clock, and the lines of one kind that reached Unity or a stand-in. */
final class LegacyAds {
    private LegacyAds() {
    }

    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Printed lines that start with the prefix, the prefix left off. */
    static List<String> lines(UnityMessages printed, String prefix) {
        return printed.toString().lines().filter(line -> line.startsWith(prefix))
                .map(line -> line.substring(prefix.length())).collect(Collectors.toList());
    }
}
