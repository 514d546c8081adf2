package unnamed;

import android.util.Log;

import java.util.UUID;

/**
 * String joins and log lines around ad ids.
 */
public final class IdStrings {
    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static void appendAndLog(String id, String tag, StringBuilder builder) {
        builder.append(id);
        Log.d(tag, builder.toString());
    }

    /** A fresh id for one ad object (an adapter's load and show name it). */
    public static String newAdId() {
        return UUID.randomUUID().toString();
    }

    public static void appendAdProviderId(String adProviderId, String tag, StringBuilder builder) {
        appendAndLog(adProviderId, tag, builder);
    }
}
