package com.cydero.ads.utils;

public class StringUtils {
    /**
     * Concatenate 2 parts of keywords.
     * @param key1 part 1 of the keyword
     * @param key2 part 2 of the keyword
     * @return The final keywords, concatenated together, using a comma as a separator.
     **/
    public static String concatenateKeywords(String key1, String key2) {
        // Both empty gives null, not "". ("a", "") gives "a" and ("a", "b") gives "a,b".
        if (isNullOrEmpty(key1) && isNullOrEmpty(key2)) {
            return null;
        } else if (isNullOrEmpty(key1)) {
            return key2;
        } else if (isNullOrEmpty( key2)) {
            return key1;
        }

        return unnamed.StringUtils.concat(key1, ",", key2);
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || "".equals(s);
    }
}
