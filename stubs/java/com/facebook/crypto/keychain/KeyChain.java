// Stand-in for Conceal's com.facebook.crypto.keychain.KeyChain
// (the real library's cipher is native and can't load on the JVM).
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

/**
 * Source of the key and the per-stream IVs that {@link com.facebook.crypto.Crypto} uses.
 */
public interface KeyChain {

    /**
     * The AES key: 16, 24 or 32 bytes.
     */
    byte[] getCipherKey() throws KeyChainException;

    /**
     * A fresh random IV of {@link com.facebook.crypto.Crypto#IV_LENGTH} bytes, new on every call.
     */
    byte[] getNewIV() throws KeyChainException;
}
