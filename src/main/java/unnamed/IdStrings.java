package unnamed;

import android.util.Log;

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

    public static void appendAdProviderId(String adProviderId, String tag, StringBuilder builder) {
        appendAndLog(adProviderId, tag, builder);
    }
}
