/*
 * Builds a javax.crypto Cipher for a requested mode from values derived on the device; subclasses
 * implement createCipher and delegate to createCipherInternal. The key text comes from a fixed
 * prefix, the default locale's country and the padded version "000802", passed through
 * Utils.SHA256. The IV text comes from the package name and base URL in the same way. Both are
 * turned into 16-byte buffers for an AES key spec.
 */
package com.zenlebex.vrv.config;

import android.content.Context;
import android.util.Base64;

import com.zenlebex.vrv.Utils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

abstract class ConfigServiceCipherHelper {

    private static final String TAG = "ConfigServiceCipherHelper";
    private static final String ENCRYPTION_ALGORITHM = "QUVTL0NCQy9QS0NTNVBhZGRpbmc=";


    protected abstract Cipher createCipher(Context context, String baseUrl);

    /**
     * Synchronized, and every failure is swallowed: it returns null if getInstance fails and an
     * uninitialized cipher if a later step throws.
     */
    final synchronized Cipher createCipherInternal(Context context, String baseUrl, int mode) {
        Cipher cipher = null;
        try {
            // The transformation name is stored Base64-encoded and decoded as UTF-8 before lookup.
            String algorithm = new String(Base64.decode(ENCRYPTION_ALGORITHM, Base64.NO_WRAP), "UTF-8");
            cipher = Cipher.getInstance(algorithm);
            String key = generateEncryptionKey();
            // A null base URL counts as empty, so the IV still derives from the package name.
            String versionUrl = baseUrl == null ? "" : baseUrl;
            String iv = generateEncryptionIV(context, versionUrl);
            int keyLen = 16;
            int ivLen = 16;
            // Bytes beyond 16 are cut, and shorter text leaves trailing zeros, so key and IV are
            // always 16 bytes.
            byte[] keyBuffer = new byte[keyLen];
            byte[] ivBuffer = new byte[ivLen];
            int keyByteLen, ivByteLen;

            keyByteLen = key.getBytes("UTF-8").length;
            if (keyByteLen > keyLen) {
                keyByteLen = keyLen;
            }

            ivByteLen = iv.getBytes("UTF-8").length;
            if (ivByteLen > ivLen) {
                ivByteLen = ivLen;
            }
            System.arraycopy(key.getBytes("UTF-8"), 0, keyBuffer, 0, keyByteLen);
            System.arraycopy(iv.getBytes("UTF-8"), 0, ivBuffer, 0, ivByteLen);

            SecretKeySpec skeySpec = new SecretKeySpec(keyBuffer, "AES");
            IvParameterSpec iv1 = new IvParameterSpec(ivBuffer);

            cipher.init(mode, skeySpec, iv1);
        } catch (Throwable ignored) {
        }
        return cipher;
    }

    final String generateEncryptionIV(Context context, String baseUrl) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        String apkName = context.getPackageName();
        return Utils.SHA256(apkName + "-" + baseUrl, 16);
    }

    final String generateEncryptionKey() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The country comes from the default locale, so changing the device locale changes the
        // key.
        String version = generateVersion("0.8.2");
        return Utils.SHA256(("VERVE-" + Locale.getDefault().getCountry() + "-" + version + "-AND").toUpperCase(Locale.US), 16);
    }

    /**
     * Pads one-character parts to two, so "0.8.2" becomes "000802".
     */
    final String generateVersion(String version) {
        StringBuilder builder = new StringBuilder();
        String[] parts = version.split("\\.");
        for (String part : parts) {
            if (part.length() == 1) {
                builder.append("0");
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
