package unnamed;

/**
 * String joins for log lines and stored states.
 */
public final class HashCombiner {
    public static StringBuilder newBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static String toStateString(int state) {
        return String.valueOf(state);
    }
}
