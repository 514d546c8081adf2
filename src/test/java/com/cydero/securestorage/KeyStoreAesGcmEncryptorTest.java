/*
 * Checks that KeyStoreAesGcmEncryptor seals and opens data with AES-GCM under the Android keystore
 * provider. It also checks that the class refuses to run before init, that encrypting the same
 * data twice gives different output, and that altered or truncated input is rejected.
 */
package com.cydero.securestorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidkeystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreAesGcmEncryptorTest {
    @Test
    public void roundTripAndTamperedDataRejected() throws Exception {
        byte[] secret = "coins=1200".getBytes(StandardCharsets.UTF_8);
        // Encrypting before init throws IllegalStateException. init itself rejects a null context.
        assertThrows(IllegalStateException.class, () -> KeyStoreAesGcmEncryptor.encrypt(secret));
        assertThrows(IllegalArgumentException.class, () -> KeyStoreAesGcmEncryptor.init(null));

        AndroidKeyStoreProvider.install();
        KeyStoreAesGcmEncryptor.init(RuntimeEnvironment.getApplication());
        byte[] sealed = KeyStoreAesGcmEncryptor.encrypt(secret);
        // The output is the 12-byte IV, then the ciphertext, then the 16-byte GCM tag. The 10-byte
        // secret gives 38 bytes.
        assertEquals(12 + secret.length + 16, sealed.length);
        assertArrayEquals(secret, KeyStoreAesGcmEncryptor.decrypt(sealed));
        assertTrue("a fresh IV each time", !Arrays.equals(sealed, KeyStoreAesGcmEncryptor.encrypt(secret)));

        // Byte 20 lies inside the ciphertext, which runs from byte 12 to byte 21. Flipping one bit
        // there makes tag verification fail.
        sealed[20] ^= 1;
        assertThrows(AEADBadTagException.class, () -> KeyStoreAesGcmEncryptor.decrypt(sealed));
        // Input holding only the 12 IV bytes makes decrypt return null instead of throwing.
        assertNull(KeyStoreAesGcmEncryptor.decrypt(Arrays.copyOf(sealed, 12)));
    }
}
