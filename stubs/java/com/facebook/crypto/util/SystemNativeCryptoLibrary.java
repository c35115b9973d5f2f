// Stand-in for Conceal's com.facebook.crypto.util.SystemNativeCryptoLibrary: the real one loads a
// native cipher library that can't load on the JVM; this one checks that javax.crypto has AES-GCM.
package com.facebook.crypto.util;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.exception.CryptoInitializationException;

import javax.crypto.Cipher;

/**
 * Makes sure the cipher that {@link Crypto} uses is present.
 */
public class SystemNativeCryptoLibrary {

    private volatile boolean mLoaded;

    public SystemNativeCryptoLibrary() {
    }

    public void ensureCryptoLoaded() throws CryptoInitializationException {
        if (mLoaded) {
            return;
        }
        try {
            Cipher.getInstance(Crypto.TRANSFORMATION);
            mLoaded = true;
        } catch (Exception e) {
            throw new CryptoInitializationException("Cipher " + Crypto.TRANSFORMATION + " unavailable", e);
        }
    }
}
