/*
 * Joins three strings in order, and a null argument shows up as the text null.
 */
package unnamed;

/**
 * String joins.
 */
public final class StringUtils {
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
