package com.cydero.chat.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Chat text travels to and from Unity as Base64 of its UTF-8 bytes.
 */
public class StringHelper {
    public static String convertToBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String convertFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
