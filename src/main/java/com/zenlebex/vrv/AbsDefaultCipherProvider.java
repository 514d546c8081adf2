/*
 * Builds a javax.crypto Cipher for subclasses. getDefault first makes sure a shared static counter
 * exists, then turns its decimal text into 16 bytes that serve as both the AES key and the IV, for
 * a transformation whose name is stored in Base64. Any failure is swallowed, so callers get null
 * instead of an exception.
 */
package com.zenlebex.vrv;

import android.content.Context;
import android.util.Base64;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

abstract class AbsDefaultCipherProvider
{
    private static final String TAG = AbsDefaultCipherProvider.class.getSimpleName();

    /**
     * Created once by either prepare overload and never changed here; its decimal text is what
     * seeds the key bytes.
     */
    private static volatile AtomicInteger hash;
    private static final String ENCRYPTION_ALGORITHM = "QUVTL0NCQy9QS0NTNVBhZGRpbmc=";
    private static final String RESOURCES_FILE = "dG1wX2ZyYWdtZW50";

    public static synchronized void prepare( Context context)
    {
        if (hash == null)
            hash = new AtomicInteger(1);
    }

    protected abstract Cipher getDefaultCipher(int i);

    private static synchronized void prepare()
    {
        if (hash == null)
            hash = new AtomicInteger(1);
    }

    protected final synchronized Cipher getDefault(int i)
    {
        Cipher cipher = null;
        try {

            prepare();

            // Arrays.copyOf cuts or zero-pads the text to 16 bytes, which is the AES-128 key
            // length and the AES block size an IV needs; with the counter at 1, only the first
            // byte is non-zero.
            byte[]  bytes = Arrays.copyOf(String.valueOf(hash).getBytes("UTF-8"), 16);

            // Flag 2 is Base64.NO_WRAP.
            cipher = Cipher.getInstance(new String(Base64.decode(ENCRYPTION_ALGORITHM, 2), "UTF-8"));
            // i is the Cipher mode, such as Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
            cipher.init(i, new SecretKeySpec(bytes, "AES"), new IvParameterSpec(bytes));
        } catch (Throwable th) {
        }
        return cipher;
    }

}
