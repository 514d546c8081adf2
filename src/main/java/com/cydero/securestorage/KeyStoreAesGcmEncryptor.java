/*
 * Encrypts and decrypts byte arrays with a 256-bit AES-GCM key kept in the Android Keystore, under
 * an alias built from the package name. init must run first: it fixes the alias once and creates
 * or loads the key. Each public call checks the alias before doing anything else. The key is
 * cached in a static field under a shared lock, while every call builds its own Cipher, so
 * payloads need nothing but the bytes themselves.
 */
package com.cydero.securestorage;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.ByteBuffer;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import unnamed.Checks;

public class KeyStoreAesGcmEncryptor {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final int IV_LENGTH_BYTES = 12;
    private static final int GCM_TAG_LENGTH_BITS = 128;
    private static final String KEY_ALIAS_PREFIX = "solrolor_secure_storage_key_";
    private static final int KEY_SIZE_BITS = 256;

    private static final Object lock = new Object();
    private static String keyAlias;
    private static Context appContext;
    private static SecretKey cachedKey;

    public static byte[] decrypt(byte[] data) throws Exception {
        ensureAliasInitialized();
        if (data == null) {
            return null;
        } else {
            return decryptKeystore(data);
        }
    }

    // Expects the IV in the first 12 bytes, followed by the ciphertext and GCM tag.
    private static byte[] decryptKeystore(byte[] data) throws Exception {
        // Twelve bytes or fewer leave no room for ciphertext and give null; altered bytes or the
        // wrong key make doFinal throw instead.
        if (data != null && data.length > IV_LENGTH_BYTES) {
            SecretKey key = getOrCreateKey();
            ByteBuffer buffer = ByteBuffer.wrap(data);
            byte[] iv = new byte[IV_LENGTH_BYTES];
            buffer.get(iv);
            byte[] cipherText = new byte[buffer.remaining()];
            buffer.get(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A 5-byte plaintext encrypts to 33 bytes: 12 of IV, then 21 of ciphertext carrying
            // the 16-byte tag that this 128-bit spec verifies.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
            return cipher.doFinal(cipherText);
        } else {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        ensureAliasInitialized();
        if (data == null) {
            return null;
        } else {
            return encryptKeystore(data);
        }
    }

    // Output is the generated IV followed by the ciphertext and GCM tag.
    private static byte[] encryptKeystore(byte[] data) throws Exception {
        ensureAliasInitialized();
        if (data == null) {
            return null;
        }
        else {
            SecretKey key = getOrCreateKey();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed because the key requires randomized encryption, so the keystore
            // generates a fresh IV on each call and would refuse one from the caller.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] cipherText = cipher.doFinal(data);
            // Only a 12-byte IV fits the layout decrypt splits on; other lengths are reported
            // through Checks and no payload is returned.
            if (iv.length == IV_LENGTH_BYTES) {
                ByteBuffer buffer = ByteBuffer.allocate(iv.length + cipherText.length);
                buffer.put(iv);
                buffer.put(cipherText);
                return buffer.array();
            }
            else {
                Checks.failWithValue(iv.length, "Unexpected IV length: ");
                return null;
            }
        }
    }

    /**
     * keyAlias is set only by init, so a non-null alias means init has run.
     */
    private static void ensureAliasInitialized() {
        if (keyAlias != null) {
            return;
        }
        Checks.failState("KeyStoreAesGcmEncryptor not initialized. Call init(Context) once from Unity before using encrypt/decrypt.");
    }

    private static SecretKey getOrCreateKey() throws Exception {
        synchronized (lock) {
            ensureAliasInitialized();
            if (cachedKey != null) {
                return cachedKey;
            }
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            // Keys persist in the keystore across launches, so generation happens only the first
            // time an alias is seen.
            if (!keyStore.containsAlias(keyAlias)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(KEY_SIZE_BITS)
                        .setRandomizedEncryptionRequired(true).build();
                keyGenerator.init(spec);
                keyGenerator.generateKey();
            }
            // Android Keystore keys have no password, hence the null argument.
            cachedKey = (SecretKey) keyStore.getKey(keyAlias, null);
            return cachedKey;
        }
    }

    public static void init(Context context) throws Exception {
        if (context == null) {
            Checks.failArgument("Context cannot be null");
            return;
        }
        synchronized (lock) {
            // Only the first init sets the alias; later calls with another context keep it but
            // still ensure the key exists.
            if (keyAlias == null) {
                appContext = context.getApplicationContext();
                keyAlias = KEY_ALIAS_PREFIX + context.getPackageName();
            }
        }
        // getOrCreateKey takes the same lock itself; creating or loading the key here avoids doing
        // it on the first encrypt or decrypt.
        getOrCreateKey();
    }
}
