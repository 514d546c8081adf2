/*
 * Implements getDefaultCipher by passing the cipher mode straight to the inherited getDefault.
 */
package com.zenlebex.vrv;

import javax.crypto.Cipher;

public abstract class DefaultCipherProvider extends AbsDefaultCipherProvider {
    protected final synchronized Cipher getDefaultCipher(int i) {
        return getDefault(i);
    }
}
